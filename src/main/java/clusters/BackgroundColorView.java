package clusters;

import javax.swing.event.ChangeListener;

/**
 Colour to be used for the simulation background.
 
 */
public class BackgroundColorView extends ColorView implements ChangeListener {

    /**
     * Called on every change to the chooser's selection model, so the background colour follows
     * the user's picks.
     */
    public void set() {

	page.setBackgroundColor(getColor());

    }

    public void get() {

	setColor(page.getBackgroundColor());

    }

    public BackgroundColorView(Clusters page) {
	super(page);				
    }
}
