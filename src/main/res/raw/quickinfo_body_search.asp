<%@ Page Inherits="com.JalnoVo.Parole.Android.Hilfe.QuickInfoPage" %>
<html><head><meta name="viewport" content="width=device-width"></head>
<body><b><%:quickinfo%></b>: Search looks through the names of the entries of the open safe and the text of their fields.</body></html>
