<%@ Page Inherits="com.JalnoVo.Parole.Android.Hilfe.QuickInfoPage" %>
<html><head><meta name="viewport" content="width=device-width"></head>
<body><b><%:quickinfo%></b>: Files and pictures attached to an entry are kept in the safe, encrypted like its fields; <%@app_name%> opens them for viewing.</body></html>
