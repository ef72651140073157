package clusters;

import javax.swing.event.ChangeListener;

/**
 Start colour for seeds - colour to be used for newly created seeds.
 
 */
public class StartColorView extends ColorView implements ChangeListener {

    public void set() {

	page.setStartColor(getColor());

    }

    public void get() {

	setColor(page.getStartColor());

    }

    /**
     * Construction loads the page's start colour into the chooser through get().
     */
    public StartColorView(Clusters page) {
	super(page);
    }
}
