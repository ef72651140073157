package clusters;

import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ColorView extends JColorChooser implements ChangeListener {

    Clusters page;
    public abstract void set();
    public abstract void get();

    /**
	 Constructor - set the page object for this class, define the JColorChooser dialog contents (create blank JPanel for preview window, remove the first chooser panel, add this class as listener for state changes in the colour model), and set the nominal colour of the chooser.
	 @param page Handle to page object.
	*/
    public ColorView(Clusters page) {
	
	// Set page
	this.page = page;
	
	// Preview panel
	setPreviewPanel(new JPanel()); // Blank panel

	// Remove first chooser panel
	AbstractColorChooserPanel[] cp = getChooserPanels();
	// Keeps every chooser panel but the first; assumes at least one panel, or the array length
	// would be negative.
	AbstractColorChooserPanel[] cp2 = new AbstractColorChooserPanel[cp.length - 1];
	for (int i = 0; i < cp2.length; i++) cp2[i] = cp[i + 1];
	setChooserPanels(cp2);

	
	// Listener is added before refresh(), so the initial setColor in get() fires stateChanged and
	// writes the same colour back to the page.
	getSelectionModel().addChangeListener(this);

	// Calls the subclass get() before the subclass constructor body runs.
	refresh();

    }

    /**
	 Listener for user changes to colour.
     @param e ChangeEvent
    */
    public void stateChanged(ChangeEvent e) {
	set();
    }            

    private void refresh() {
	get();
    }
}
