<html>
<head><meta name="viewport" content="width=device-width"/><title>The main menu</title></head>
<body>
<h1>The main menu</h1>
<p>The main menu leads to every part of <%=@app_name%>: your entries, the safe file, the settings, help and locking. It opens from the menu button and from the info bar; the tour has opened it for you.</p>
</body>
</html>
