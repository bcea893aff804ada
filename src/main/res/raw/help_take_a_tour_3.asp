<html>
<head><meta name="viewport" content="width=device-width"/><title>Your entries</title></head>
<body>
<h1>Your entries</h1>
<p>The list shows the entries of your safe. Tap a name to mark the entry, tap its icon to change the icon, and hold a name to open the entry's menu: duplicate or move it. Open an entry's menu to go on.</p>
</body>
</html>
