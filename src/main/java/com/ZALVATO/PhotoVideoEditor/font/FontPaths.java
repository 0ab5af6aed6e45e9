/*
 * Lists the bundled font files as asset-relative paths in one shared list, filled by an instance
 * initializer of an anonymous ArrayList. As an interface field the list is static and final, but
 * its contents can still be changed. It has thirteen entries, and a font's position gives its
 * index.
 */
package com.ZALVATO.PhotoVideoEditor.font;

import java.util.ArrayList;

public interface FontPaths {
    ArrayList<String> fontPaths = new ArrayList<String>() {
        {
            add("fonts/HelveticaNeueLTStd-Lt.otf");
            add("fonts/Abel-Regular.ttf");
            add("fonts/ComicSansMS3.ttf");
            add("fonts/Constantia Bold Italic.ttf");
            add("fonts/CooperHewitt-Book.otf");
            add("fonts/DancingScript-Regular.ttf");
            add("fonts/Monotype Corsiva.ttf");
            add("fonts/GreatVibes-Regular.ttf");
            add("fonts/BebasNeue Regular.otf");
            add("fonts/Lobster_1.3.otf");
            add("fonts/Lucian Schoenschrift CAT.ttf");
            add("fonts/PoetsenOne-Regular.otf");
            add("fonts/Courgette-Regular.ttf");
        }
    };

}
