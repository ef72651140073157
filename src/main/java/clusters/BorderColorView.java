/*
 * Links a colour chooser to the page's border colour, in both directions.
 */
package clusters;

import javax.swing.event.ChangeListener;

/**
 Colour to be used for non-seed particles.
 
 */
public class BorderColorView extends ColorView implements ChangeListener {

    public void set() {

	page.setBorderColor(getColor());

    }

    public void get() {

	// The ColorView constructor calls this once to load the chooser.
	setColor(page.getBorderColor());

    }

    public BorderColorView(Clusters page) {
	super(page);
    }
}
