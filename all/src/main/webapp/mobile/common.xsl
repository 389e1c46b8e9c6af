<?xml version="1.0" encoding="UTF-8"?>
<!-- The mobile views of the REST services (mobile/*.xsl) in their plainest form: the document the
     service answers with, shown as nested lists of its elements' names, attributes and text. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="title">Asset repository</xsl:param>
  <xsl:template match="/">
    <html>
      <head><title><xsl:value-of select="$title"/></title></head>
      <body><ul><xsl:apply-templates select="*"/></ul></body>
    </html>
  </xsl:template>
  <xsl:template match="*">
    <li>
      <b><xsl:value-of select="local-name()"/></b>
      <xsl:for-each select="@*">
        <xsl:text> </xsl:text><xsl:value-of select="local-name()"/>=<xsl:choose>
          <xsl:when test="local-name() = 'resource' or local-name() = 'about' or local-name() = 'href'"><a href="{.}"><xsl:value-of select="."/></a></xsl:when>
          <xsl:otherwise><xsl:value-of select="."/></xsl:otherwise>
        </xsl:choose>
      </xsl:for-each>
      <xsl:if test="normalize-space(text())">: <xsl:value-of select="normalize-space(text())"/></xsl:if>
      <xsl:if test="*"><ul><xsl:apply-templates select="*"/></ul></xsl:if>
    </li>
  </xsl:template>
</xsl:stylesheet>
