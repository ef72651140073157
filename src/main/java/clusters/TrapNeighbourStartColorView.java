package clusters;

import javax.swing.event.ChangeListener;

/**
Start (initial seed) colour to be used for the 
neighbours of trapped particles.
 
 */
public class TrapNeighbourStartColorView extends ColorView implements ChangeListener {
    
    /**
     * Each selection change becomes the page's start colour for seeds neighbouring trapped
     * particles.
     */
    public void set() {

	page.setTrapNeighbourStartColor(getColor());

    }

    public void get() {

	setColor(page.getTrapNeighbourStartColor());

    }

    /**
     * Construction loads the page's current trap-neighbour start colour through the inherited
     * refresh.
     */
    public TrapNeighbourStartColorView(Clusters page) {
	super(page);
    }
}
