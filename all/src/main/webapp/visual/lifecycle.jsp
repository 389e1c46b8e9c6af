<%-- The lifecycle applet posts its visual lifecycle to visual/lifecycle (web.xml); the visual
     lifecycle service stores it and answers it with its identifier and etag. --%>
<jsp:forward page="/service/VisualLifecycleService.saveVisualLifecycle"/>
