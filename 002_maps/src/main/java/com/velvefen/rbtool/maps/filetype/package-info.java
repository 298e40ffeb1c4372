/**
 * Map editor: the map files of a project's "maps" folder and the template for new ones.
 */
@TemplateRegistration(
        folder = "Maps",
        content = "Map.map",
        displayName = "#LBL_Map_TEMPLATE",
        iconBase = "com/velvefen/rbtool/maps/filetype/map.png",
        category = "maps",
        requireProject = true
)
package com.velvefen.rbtool.maps.filetype;

import org.netbeans.api.templates.TemplateRegistration;
