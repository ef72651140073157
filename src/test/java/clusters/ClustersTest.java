/*
 * Tests that drive one Clusters window set the way a user would, by filling its text fields and
 * pressing its buttons on the event thread, then read back its text area, its public arrays and
 * counters, and pixels from its own paint procedure. The field c is shared by every helper and is
 * rebuilt before each test and torn down after it. A test must fill a rectangle before seeding,
 * running or saving, because those steps read the grid the fill built. Saving needs the helper
 * thread in save, which answers the modal dialogs while the button press is still blocked.
 */
package clusters;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 Each job of the program through new Clusters(), as main builds it: buttons pressed and fields typed
 into as a user does, then what the program shows read back.
 */
public class ClustersTest {

	/**
	 * Gives each test a fresh folder for saved images, which is removed after the test.
	 */
	@Rule public TemporaryFolder tmp=new TemporaryFolder();

	/**
	 * Fails any test that takes over 60 seconds, so a dialog that never appears or a run that
	 * never stops cannot hang the suite.
	 */
	@Rule public Timeout timeout=Timeout.seconds(60);

	/**
	 * The program under test; tests read and set its fields directly as well as through its
	 * components.
	 */
	Clusters c;

	/**
	 * Built inside invokeAndWait so the constructor's Swing work runs on the event thread and is
	 * finished before the test starts.
	 */
	@Before public void open() throws Exception { SwingUtilities.invokeAndWait(() -> c=new Clusters()); }

	@After public void close() throws Exception {
		// Raised before the windows go, so that a run a failing test left going is told to stop;
		// then every window, dialogs included, is disposed on the event thread.
		c.stopsimulation=true;
		SwingUtilities.invokeAndWait(() -> { for(Window w : Window.getWindows()) w.dispose(); });
	}

	/**
	 * doClick runs the button's listeners before invokeAndWait returns, but work they hand to
	 * another thread, such as a simulation run, may still be going.
	 */
	void click(JButton b) throws Exception { SwingUtilities.invokeAndWait(b::doClick); }

	/** Types the size and the four probabilities (filled, hole, seeded, trapped), then fills. */
	void fill(int nx, int ny, double p, double e, double q, double r) throws Exception {
		// The fields are only text; nothing takes effect until the fill button reads them. For
		// example, fill(6,4,1,0,1,0) gives a 6 by 4 grid of 24 cells, all filled and seeded, with
		// no holes or traps.
		c.nxtechnique.setText(""+nx);
		c.nytechnique.setText(""+ny);
		c.ptechnique.setText(""+p);
		c.etechnique.setText(""+e);
		c.qtechnique.setText(""+q);
		c.rtechnique.setText(""+r);
		click(c.fillstripeytechnique);
	}

	/** Starts a run and waits, within a bound, for its own end. */
	void run(int length, int every) throws Exception {
		c.simulationlengthtechnique.setText(""+length);
		c.displayeveryxstepstechnique.setText(""+every);
		click(c.startsimulationtechnique);
		// The start click returns while the run goes on in its own thread, so its end has to be
		// polled.
		waitforend();
	}

	void waitforend() throws Exception {
		// A 30-second deadline, well inside the 60-second rule, so a stuck run fails with a clear
		// message instead of a timeout.
		long end=System.currentTimeMillis()+30000;
		while(c.simulationrunning&&System.currentTimeMillis()<end) Thread.sleep(10);
		assertFalse("run still going", c.simulationrunning);
	}

	BufferedImage paint() {
		// Matches the 400 by 400 Rendering pane, so a 6-column grid draws cells 66 pixels wide
		// (400/6 rounded down) and a 40-column grid draws cells 10 pixels wide.
		BufferedImage image=new BufferedImage(400,400,BufferedImage.TYPE_INT_RGB);
		Graphics2D g=image.createGraphics();
		// Paints off screen through the grid's own procedure, so the result does not depend on the
		// frame being visible.
		c.grid.gridPaintProcedure(g);
		g.dispose();
		return image;
	}

	/** The colour near the top middle of cell i,j, clear of the value written at its bottom left. */
	static Color cell(BufferedImage image, int cellwidth, int i, int j) {
		// With cellwidth 66 and cell 2,1 the sample is pixel (2*66+33, 66+3) = (165, 69).
		return new Color(image.getRGB(i*cellwidth+cellwidth/2, j*cellwidth+3));
	}

	/**
	 * Counts pixels exactly equal to Color.GRAY; the tests treat any such pixel as a drawn seed
	 * value.
	 */
	static int graypixels(BufferedImage image) {
		int n=0;
		for(int x=0;x<image.getWidth();x++) for(int y=0;y<image.getHeight();y++) if(image.getRGB(x,y)==Color.GRAY.getRGB()) n++;
		return n;
	}

	/**
	 * Depth first: each component is tested before its children, and null is returned when the
	 * tree holds no match.
	 */
	static Component find(Container k, Class<?> type) {
		for(Component x : k.getComponents()) {
			if(type.isInstance(x)) return x;
			if(x instanceof Container) { Component y=find((Container)x,type); if(y!=null) return y; }
		}
		return null;
	}

	/**
	 Presses Save the image and answers the dialogs it opens in turn, as a user would: a File is
	 chosen and approved in the file chooser, an Integer is the option pressed in a message or
	 confirm dialog. Returns the messages of those dialogs.
	 */
	List<Object> save(Object... answers) throws Exception {
		// Filled by the helper thread and read only after the join.
		List<Object> messages=new ArrayList<>();
		// The helper must be started before the click, because the click does not return until
		// every modal dialog it opens has been answered.
		Thread helper=new Thread(() -> {
			try {
				for(Object answer : answers) {
					// A File answer is meant for the file chooser, and any other answer for an
					// option pane.
					Class<?> type=answer instanceof File?JFileChooser.class:JOptionPane.class;
					Window dialog=null;
					Component k=null;
					// Polls every 20 ms until some showing dialog holds the wanted component; the
					// 60-second rule bounds this loop.
					while(k==null) {
						Thread.sleep(20);
						for(Window w : Window.getWindows()) {
							if(w instanceof JDialog&&w.isShowing()) { k=find(((JDialog)w).getContentPane(),type); if(k!=null) { dialog=w; break; } }
						}
					}
					// Copied to an effectively final local so the event-thread lambda can use it.
					Component found=k;
					// Acted on from the event thread: approveSelection closes the chooser as
					// approved, and setting an option pane's value closes the dialog it built.
					SwingUtilities.invokeAndWait(() -> {
						if(found instanceof JFileChooser) { ((JFileChooser)found).setSelectedFile((File)answer); ((JFileChooser)found).approveSelection(); }
						else { messages.add(((JOptionPane)found).getMessage()); ((JOptionPane)found).setValue(answer); }
					});
					while(dialog.isShowing()) Thread.sleep(20);
				}
			} catch(Exception e) { throw new RuntimeException(e); }
		});
		helper.start();
		click(c.savetheimagetechnique);
		// The click has already returned once the last dialog closed, so this join normally ends
		// at once; the bound keeps a helper that is still searching from holding the test.
		helper.join(10000);
		return messages;
	}

	/**
	 * Looks only at showing frames: the main window by its title prefix, and the colour and
	 * rendering frames by exact title.
	 */
	@Test public void startopensthethreewindows() {
		JFrame main=null, colours=null, rendering=null;
		for(Frame x : Frame.getFrames()) {
			if(!x.isShowing()) continue;
			if(x.getTitle().startsWith("Clusters 2 - ")) main=(JFrame)x;
			if(x.getTitle().equals("Colours")) colours=(JFrame)x;
			if(x.getTitle().equals("Rendering")) rendering=(JFrame)x;
		}
		assertNotNull(main);
		assertTrue(SwingUtilities.isDescendingFrom(c.display,main));
		assertTrue(SwingUtilities.isDescendingFrom(c.nxtechnique,main));
		assertTrue(SwingUtilities.isDescendingFrom(c.savetheimagetechnique,main));
		assertEquals(6,((JTabbedPane)colours.getContentPane()).getTabCount());
		assertSame(c.grid,rendering.getContentPane());
		assertEquals(400,c.grid.getWidth());
		assertEquals(400,c.grid.getHeight());
	}

	/**
	 * The second row's 24.0 seeds split 12.0 in lines and 12.0 in gaps, because the three even
	 * columns are lines: 3 columns times 4 rows is 12.
	 */
	@Test public void filltherectangleappendsthetable() throws Exception {
		fill(6,4,1,0,1,0);
		String t=c.display.getText();
		assertTrue(t.contains("RECT WIDTH:\tRECT HEIGHT:\tNUMBER OF CELLS:\tPROB. CELL FILLED:\tCELLS FILLED:\tPROB. HOLE PUNCHED:\tHOLES PUNCHED:\tFILLED CELLS LEFT:\n6\t4\t24\t1.0\t24\t0.0\t0\t24\n"));
		assertTrue(t.contains("\n1.0\t24.0\t24\t12.0\t12.0\n"));
		assertTrue(t.endsWith("PROB. CELL TRAPPED:\tNUMBER OF TRAPS:\n0.0\t0\n"));
		// Every seed value is exactly 1.
		for(int i=0;i<6;i++) for(int j=0;j<4;j++) assertEquals(1,c.seeds[i][j],0);
	}

	@Test public void fillrules() throws Exception {
		// Lines are filled whatever the filled probability; every cell trapped leaves no seed.
		fill(6,4,0,0,1,1);
		for(int i=0;i<6;i++) for(int j=0;j<4;j++) {
			assertEquals(i%2==0,c.rectangle[i][j]);
			assertEquals(i%2==0?1:0,c.traps[i][j]);
			assertEquals(1,c.trapneighbours[i][j]);
		}
		// 3 line columns times 4 rows gives 12 filled cells, and every one is trapped.
		assertEquals(12,c.trapcount);
		assertEquals(0,c.seedcount,0);
		// Traps are not seeded by either reseed.
		click(c.reseedtechnique);
		click(c.reseedalltechnique);
		assertEquals(0,c.seedcount,0);
		// A punched hole counts as filled but leaves the cell empty and unseeded.
		fill(6,4,1,1,1,0);
		// With hole probability 1, all 24 cells count as filled and all 24 are punched.
		assertEquals(24,c.particlecount);
		assertEquals(24,c.holecount);
		assertEquals(0,c.seedcount,0);
		assertFalse(c.rectangle[0][0]);
	}

	/**
	 * With every=2 only steps 0, 2 and 4 print rows, yet the step counter ends at 5.
	 */
	@Test public void startsimulationprintsrows() throws Exception {
		fill(6,4,1,0,1,0);
		run(5,2);
		String t=c.display.getText();
		assertTrue(t.contains("STARTING SIMULATION:\nSTEP:\t"));
		assertTrue(t.contains("\n0\t24.0\t24\t12.0\t12.0\t0.0\t0.0\t0.0\t24.0\t24.0\t0.0\n"));
		assertTrue(t.contains("\n2\t24.0\t24\t12.0\t12.0\t0.0\t0.0\t0.0\t24.0\t24.0\t0.0\n"));
		assertTrue(t.contains("\n4\t"));
		assertFalse(t.contains("\n1\t")||t.contains("\n3\t")||t.contains("\n5\t"));
		assertEquals(5,c.step);
	}

	@Test public void stopendsalongrun() throws Exception {
		// 2000 by 2000 is 4 million cells, so a step is slow enough for clicks to land mid-run.
		fill(2000,2000,1,0,1,0);
		// A display interval and a length this large keep the run from ending on its own during
		// the test.
		c.displayeveryxstepstechnique.setText("1000000");
		c.simulationlengthtechnique.setText("1000000000");
		click(c.startsimulationtechnique);
		assertTrue(c.simulationrunning);
		// Other buttons are ignored while it runs, and Start too just after Stop, while the step goes on.
		click(c.clearthetexttechnique);
		assertTrue(c.display.getText().contains("RECT WIDTH:"));
		SwingWorker run=c.simulationthread;
		// Stop and Start are pressed in one event-thread task with no gap between them; the
		// unchanged worker shows that Start was ignored.
		SwingUtilities.invokeAndWait(() -> { c.stopsimulationtechnique.doClick(0); c.startsimulationtechnique.doClick(0); });
		assertSame(run,c.simulationthread);
		waitforend();
		assertTrue(c.step<1000000000);
		// The -1 limit keeps trailing pieces, so the piece count minus one is the exact number of
		// start headers.
		assertEquals(1,c.display.getText().split("STARTING SIMULATION:",-1).length-1);
	}

	@Test public void energyisconservedandtrapsonlycollect() throws Exception {
		fill(12,12,0.7,0.1,0.6,0.2);
		// Random fill could in principle trap nothing, so this is checked before anything about
		// trapped energy is asserted.
		assertTrue(c.trapcount>0);
		run(30,1);
		String t=c.display.getText();
		// rows[0] is the STEP header, so the data rows start at index 1.
		String[] rows=t.substring(t.indexOf("STEP:")).split("\n");
		double total=Double.parseDouble(rows[1].split("\t")[8]);
		double trapped=0;
		for(int k=1;k<rows.length;k++) {
			String[] v=rows[k].split("\t");
			// Column 8 must keep its first value on every row, and column 5 must never fall,
			// allowing a tiny tolerance for rounding.
			assertEquals(total,Double.parseDouble(v[8]),1e-9);
			assertTrue(Double.parseDouble(v[5])>=trapped-1e-12);
			trapped=Double.parseDouble(v[5]);
		}
		assertEquals(32,rows.length);
		assertTrue(trapped>0);
	}

	@Test public void restricttobinarykeepsonlyonesandanemptyrunends() throws Exception {
		fill(6,4,1,0,1,0);
		click(c.reseedalltechnique);
		SwingUtilities.invokeAndWait(c.restricttobinarytechnique::doClick);
		assertTrue(c.restricttobinary);
		// After reseeding all cells every value is 1, and one binary step leaves all 24.
		run(1,1);
		assertEquals(24,c.seedcount,0);
		// From the centre the spread leaves no cell at exactly 1, so all is cleared and the run ends.
		click(c.reseedtechnique);
		run(10,1);
		// The run asked for 10 steps but stops after step 1 because nothing is left.
		assertEquals(1,c.step);
		assertTrue(c.display.getText().endsWith("\n1\t0.0\t0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\n"));
		assertEquals(0,c.seedcount,0);
	}

	@Test public void redistributetocentremovesenergyintothecentralninth() throws Exception {
		fill(6,4,1,0,1,0);
		// Factor 1 moves all 24 units into the central ninth, which on a 6 by 4 grid is cells 2,1
		// and 3,1, so each gets 12.
		c.redistributetocentrefactortechnique.setText("1");
		run(1,1);
		assertEquals(12,c.seeds[2][1],1e-9);
		assertEquals(12,c.seeds[3][1],1e-9);
		assertEquals(0,c.seeds[0][0],1e-9);
	}

	@Test public void acellkeepsthesharesofitsmissingneighbours() throws Exception {
		// Only the even columns are filled, and the reseed puts a single 1 at cell 2,1 (see
		// seedcentre). After one step that cell holds 0.5 and its column neighbours 0.25 each, so
		// the total is still 1.
		fill(6,4,0,0,1,0);
		click(c.reseedtechnique);
		assertEquals(1,c.seedcount,0);
		run(1,1);
		assertEquals(0.5,c.seeds[2][1],1e-12);
		assertEquals(0.25,c.seeds[2][0],1e-12);
		assertEquals(0.25,c.seeds[2][2],1e-12);
		// The drawing blends half way from the particle colour to the seed colour.
		assertEquals(new Color(0,128,0),cell(paint(),66,2,1));
	}

	/**
	 * Cell 2,1 lies in a line column and 3,1 in a gap column, hence 1.0 in lines and 1.0 in gaps.
	 */
	@Test public void seedcentre() throws Exception {
		fill(6,4,1,0,1,0);
		click(c.reseedtechnique);
		for(int i=0;i<6;i++) for(int j=0;j<4;j++) assertEquals((i==2||i==3)&&j==1?1:0,c.seeds[i][j],0);
		assertTrue(c.display.getText().endsWith("CENTRAL NINTH SEEDED:\tNUMBER OF SEEDS:\tNUMBER OF ONES:\tSEEDS IN LINES (a):\tSEEDS IN GAPS (b):\ta+b:\n\t2.0\t2\t1.0\t1.0\t2.0\n"));
	}

	@Test public void seedall() throws Exception {
		// Seed probability 0 leaves no seeds, yet reseeding all still seeds every filled cell.
		fill(6,4,1,0,0,0);
		assertEquals(0,c.seedcount,0);
		click(c.reseedalltechnique);
		assertTrue(c.display.getText().endsWith("ALL SEEDED:\tNUMBER OF SEEDS:\tNUMBER OF ONES:\tSEEDS IN LINES (a):\tSEEDS IN GAPS (b):\ta+b:\n\t24.0\t24\t12.0\t12.0\t24.0\n"));
		assertEquals(1,c.seeds[5][3],0);
	}

	/**
	 * Shown seeds draw green with gray value text; hiding them turns the cell black and removes
	 * all gray.
	 */
	@Test public void showhideseeds() throws Exception {
		fill(6,4,1,0,1,0);
		BufferedImage shown=paint();
		assertEquals(Color.GREEN,cell(shown,66,1,1));
		assertTrue(graypixels(shown)>0);
		click(c.showseedstechnique);
		BufferedImage hidden=paint();
		assertEquals(Color.BLACK,cell(hidden,66,1,1));
		assertEquals(0,graypixels(hidden));
		// Cells 10 pixels wide have no room for the value.
		click(c.showseedstechnique);
		// 400/40 gives 10-pixel cells, as the comment above expects.
		fill(40,40,1,0,1,0);
		assertEquals(0,graypixels(paint()));
	}

	@Test public void showhidetraps() throws Exception {
		// With every cell trapped the cell draws red while traps are shown and blue once they are
		// hidden.
		fill(6,4,1,0,0,1);
		assertEquals(Color.RED,cell(paint(),66,1,1));
		click(c.showtrapstechnique);
		assertEquals(Color.BLUE,cell(paint(),66,1,1));
	}

	@Test public void clearthetext() throws Exception {
		fill(6,4,1,0,1,0);
		click(c.clearthetexttechnique);
		assertEquals("",c.display.getText());
	}

	@Test public void savetheimage() throws Exception {
		fill(6,4,1,0,1,0);
		File png=new File(tmp.getRoot(),"grid.png");
		// A new file raises no message dialog, so no messages come back.
		assertTrue(save(png).isEmpty());
		BufferedImage image=ImageIO.read(png);
		// The saved image covers only the grid, 6*66 = 396 by 4*66 = 264 pixels, not the whole 400
		// pane.
		assertEquals(6*66,image.getWidth());
		assertEquals(4*66,image.getHeight());
		assertEquals(Color.GREEN,cell(image,66,1,1));
		// A folder is refused with a message.
		assertEquals("Must choose a file, not a directory.",save(tmp.getRoot(),JOptionPane.OK_OPTION).get(0));
		// An existing file is overwritten only after OK.
		click(c.showseedstechnique);
		assertEquals("Overwrite existing file?",save(png,JOptionPane.CANCEL_OPTION).get(0));
		assertEquals(Color.GREEN,cell(ImageIO.read(png),66,1,1));
		save(png,JOptionPane.OK_OPTION);
		// Seeds were hidden before this OK, so the rewritten file now shows black.
		assertEquals(Color.BLACK,cell(ImageIO.read(png),66,1,1));
		// Over 400 cells a side nothing is offered: the press returns with no chooser.
		fill(401,1,1,0,1,0);
		// No helper is running here; if a chooser opened, this click would block until the test
		// timed out.
		click(c.savetheimagetechnique);
	}

	@Test public void colourtabssetthepagecolours() throws Exception {
		// With all probabilities 0, cell 0,0 is a filled, unseeded line cell and cell 1,0 an empty
		// gap.
		fill(6,4,0,0,0,0);
		JTabbedPane tabs=(JTabbedPane)c.colorframe.getContentPane();
		Color[] picks=new Color[6];
		// Tab k is given a distinct colour (10+k,20,30), so each getter can be matched to its tab
		// by the red value.
		for(int k=0;k<6;k++) {
			picks[k]=new Color(10+k,20,30);
			int tab=k;
			SwingUtilities.invokeAndWait(() -> ((JColorChooser)tabs.getComponentAt(tab)).setColor(picks[tab]));
		}
		assertEquals(picks[0],c.getStartColor());
		assertEquals(picks[1],c.getTrapNeighbourStartColor());
		assertEquals(picks[2],c.getEndColor());
		assertEquals(picks[3],c.getBorderColor());
		assertEquals(picks[4],c.getTrapNeighbourBorderColor());
		assertEquals(picks[5],c.getBackgroundColor());
		BufferedImage image=paint();
		// The top-middle sample of filled cell 0,0 falls on the border colour, and empty cell 1,0
		// shows the background.
		assertEquals(picks[3],cell(image,66,0,0));
		assertEquals(picks[5],cell(image,66,1,0));
	}

	@Test public void spreadfractionssteerthesimulation() throws Exception {
		fill(6,4,1,0,1,0);
		click(c.reseedtechnique);
		// All eight outgoing fractions are set to zero, so after three steps the two seeded centre
		// cells keep 1 each and neighbour 1,1 stays at 0.
		for(JTextField x : new JTextField[]{ c.fraction_given_to_non_trap_part_TECHNIQUE, c.fraction_given_to_non_trap_part_gap_TECHNIQUE, c.fraction_given_to_trap_neighbour_TECHNIQUE, c.fraction_given_to_trap_neighbour_gap_TECHNIQUE, c.fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE, c.fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE, c.fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE, c.fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE }) x.setText("0");
		run(3,1);
		assertEquals(1,c.seeds[2][1],0);
		assertEquals(1,c.seeds[3][1],0);
		assertEquals(0,c.seeds[1][1],0);
	}

	@Test public void fieldsaretakenallornothingandwrittenback() throws Exception {
		c.fraction_given_to_non_trap_part_TECHNIQUE.setText("0.1");
		c.fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE.setText("0.3");
		c.fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE.setText("0.2");
		c.fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setText("x");
		c.redistributetocentrefactortechnique.setText("1.5");
		c.simulationlengthtechnique.setText("0");
		c.nxtechnique.setText("abc");
		c.ptechnique.setText("2");
		// Every value typed above is either out of range or unreadable, so after the click each of
		// these fields holds the value the program falls back to.
		click(c.fillstripeytechnique);
		assertEquals(0.25,c.fraction_given_to_non_trap_part,0);
		assertEquals("0.25",c.fraction_given_to_non_trap_part_TECHNIQUE.getText());
		assertEquals("0.25",c.fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE.getText());
		assertEquals(0.25,c.fraction_given_to_trap_part_from_trap_neighbour,0);
		assertEquals("0.25",c.fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE.getText());
		assertEquals("0.25",c.fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
		// Out-of-range values become 0.0 for the centre factor, 1000 for the length, 10 for the
		// width and 0.5 for the filled probability.
		assertEquals("0.0",c.redistributetocentrefactortechnique.getText());
		assertEquals("1000",c.simulationlengthtechnique.getText());
		assertEquals("10",c.nxtechnique.getText());
		assertEquals("0.5",c.ptechnique.getText());
		// The whole group in range is taken.
		c.fraction_given_to_non_trap_part_TECHNIQUE.setText("0.1");
		c.redistributetocentrefactortechnique.setText("0.5");
		click(c.clearthetexttechnique);
		assertEquals(0.1,c.fraction_given_to_non_trap_part,0);
		assertEquals(0.5,c.redistributetocentrefactor,0);
	}
}
