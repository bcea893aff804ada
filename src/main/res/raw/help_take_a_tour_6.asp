<html>
<head><meta name="viewport" content="width=device-width"/><title>Help</title></head>
<body>
<h1>Help</h1>
<p>Help on every screen is in the main menu, under Help. Done ends the tour.</p>
</body>
</html>
