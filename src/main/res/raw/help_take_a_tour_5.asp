<html>
<head><meta name="viewport" content="width=device-width"/><title>Locking</title></head>
<body>
<h1>Locking</h1>
<p><%=@app_name%> locks your safe when the screen goes off or after the time set in the settings; "Lock and exit" in the main menu locks it at once. Lock it now to go on.</p>
</body>
</html>
