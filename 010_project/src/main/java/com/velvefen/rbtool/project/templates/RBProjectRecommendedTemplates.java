package com.velvefen.rbtool.project.templates;

import org.netbeans.spi.project.ui.RecommendedTemplates;

/**
 * Specifies which template types are recommended for this project.
 */
public class RBProjectRecommendedTemplates implements RecommendedTemplates {

    /**
     * Each type must equal a category declared by a template for that template to be offered here.
     */
    private static final String[] TYPES = new String[]{
        "functional-blocks",
        "profiles",
        "maps"
    };

    @Override
    public String[] getRecommendedTypes() {
        return TYPES;
    }

}
