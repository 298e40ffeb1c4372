<?xml version="1.0" encoding="UTF-8"?>
<!-- Writes elements.xml out as one serial document for validation. The XInclude references to
     the files beside it are kept, so that xmllint -xinclude pulls them in. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="xml" encoding="UTF-8" indent="yes"/>
    <xsl:strip-space elements="*"/>

    <xsl:template match="@*|node()">
        <xsl:copy>
            <xsl:apply-templates select="@*|node()"/>
        </xsl:copy>
    </xsl:template>
</xsl:stylesheet>
