/**
 * BACnet communication settings: the top-level "BACnet" options category and its pages.
 */
@OptionsPanelController.ContainerRegistration(
        id = "BACnet",
        categoryName = "#OptionsCategory_Name_BACnet",
        iconBase = "com/velvefen/rbtool/bacnet/options/bacnet32.png",
        keywords = "#OptionsCategory_Keywords_BACnet",
        keywordsCategory = "BACnet")
package com.velvefen.rbtool.bacnet.options;

import org.netbeans.spi.options.OptionsPanelController;
