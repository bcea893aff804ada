<html>
<head><meta name="viewport" content="width=device-width"/><title>Zoom</title></head>
<body>
<h1>Zoom</h1>
<p>Spread or pinch two fingers on the list to make its rows larger or smaller; the size is kept for the next time.</p>
</body>
</html>
