<%@ Page Inherits="com.JalnoVo.Parole.Android.Hilfe.QuickInfoPage" %>
<html><head><meta name="viewport" content="width=device-width"></head>
<body><b><%:quickinfo%></b>: <%@app_name%> locks the open safe by itself when it has been left alone for the lock time of the settings. Unlock it again with its password.</body></html>
