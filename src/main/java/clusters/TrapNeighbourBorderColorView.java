package clusters;

import javax.swing.event.ChangeListener;

/**
  Colour to be used for non-seed particles which are neighbours of inescapable regions.
  
  */
public class TrapNeighbourBorderColorView extends ColorView implements ChangeListener {
    
    /**
     * Each selection change becomes the page's colour for particles bordering inescapable regions.
     */
    public void set() {

	page.setTrapNeighbourBorderColor(getColor());

    }

    public void get() {

	setColor(page.getTrapNeighbourBorderColor());

    }

    /**
     * Construction loads the page's current trap-neighbour border colour through the inherited
     * refresh.
     */
    public TrapNeighbourBorderColorView(Clusters page) {
    super(page);
    }
    }
