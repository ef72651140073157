package clusters;

/**
 End colour for seeds - gradient end colour.
 
 */
public class EndColorView extends ColorView {
    
    /**
     * Writes every selection change back as the page's gradient end colour.
     */
    public void set() {

	page.setEndColor(getColor());

    }

    public void get() {

	setColor(page.getEndColor());

    }

    public EndColorView(Clusters page) {
	super(page);
    }
}
