<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
	<h1>Error</h1>
	<p>errorMessage: <span id="errorMessage">${errorMessage}</span></p>
	<p>parameter: <span id="parameter">${parameter}</span></p>
	<p>unitCode: <span id="unitCode">${unitCode}</span></p>
</body>
</html>
