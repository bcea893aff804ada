<html>
<head><meta name="viewport" content="width=device-width"/><title>Help</title></head>
<body>
<h1>Help</h1>
<p><%=@app_name%> keeps your passwords and notes in a safe locked with your password. The main menu leads to your entries, the safe file, the settings and the guided tour, which shows the first steps.</p>
</body>
</html>
