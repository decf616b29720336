<html><body>Print App</body></html>
