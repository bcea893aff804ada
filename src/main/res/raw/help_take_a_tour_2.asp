<html>
<head><meta name="viewport" content="width=device-width"/><title>The screen's menu</title></head>
<body>
<h1>The screen's menu</h1>
<p>Each screen has a menu of its own with what can be done there, such as adding a new entry or searching. Open it to go on.</p>
</body>
</html>
