/*
 * Gathers six colour choosers, one for each page colour, into a tabbed pane with its tabs down the
 * left side; all of them share one page object, reading their starting colour from it and writing
 * changes back.
 */
package clusters;

import javax.swing.JTabbedPane;

/** Colours - each tab provides access to specific property. */
public class CompositeColorView extends JTabbedPane {
    
    public CompositeColorView(Clusters page) {
	super(JTabbedPane.LEFT);
	// The order here sets the tab order, and the last argument is each tab's tooltip.
	addTab("Seeds",                    null, new StartColorView(page), "gradient start color");
	addTab("Trap Neighbour Seeds",     null, new TrapNeighbourStartColorView(page), "gradient start color");
	addTab("Traps",                    null, new EndColorView(page), "gradient end color");
	addTab("Particles",                null, new BorderColorView(page), "border color");
	addTab("Trap Neighbour Particles", null, new TrapNeighbourBorderColorView(page), "border color");
	addTab("Background",               null, new BackgroundColorView(page), "background color");
    }
}
