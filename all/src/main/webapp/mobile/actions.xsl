<?xml version="1.0" encoding="UTF-8"?>
<!-- The mobile view of the REST services' actions answers: the plain view of common.xsl. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="common.xsl"/>
</xsl:stylesheet>
