/*
 * Runs a Swing tool that builds a random grid of filled cells, traps and seeded cells, spreads
 * seed energy across the grid step by step, and logs counts to a text area. fillstripey fills the
 * nx by ny arrays, the two reseed methods reset only the seed values, and stepsim moves energy
 * from each non-trap cell to its four orthogonal filled neighbours by user-set fractions, writing
 * into seeds2 and then swapping it with seeds. All state lives in fields shared by the button
 * handler, the painter in MyJPanel and the simulation worker. Before each action, actionPerformed
 * reads the text fields through updateSundryVariables, and afterwards it writes the accepted
 * values back. While a run is in progress only Stop is acted on.
 */
package clusters;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Serves as the listener for the nine registered buttons and for both check boxes, so
 * actionPerformed and itemStateChanged tell the sources apart by comparing object identity with
 * the component fields.
 */
public class Clusters implements ActionListener,ItemListener{
/**
 * gridPaintProcedure reads these colours on every paint, so a change takes effect on the next
 * repaint.
 */
Color startcolor= Color.GREEN; //seeded site colours
Color endcolor= Color.RED; //trap colours
Color bordercolor=Color.BLACK; //filled cell colours
Color backgroundcolor=Color.WHITE;
Color trapneighbourbordercolor=Color.BLUE;
Color trapneighbourstartcolor=Color.GRAY;

public Color getStartColor(){ return startcolor; }
public Color getTrapNeighbourStartColor(){ return trapneighbourstartcolor; }
public Color getEndColor(){ return endcolor; }
public Color getBorderColor(){ return bordercolor; }
public Color getTrapNeighbourBorderColor(){ return trapneighbourbordercolor; }
public Color getBackgroundColor(){ return backgroundcolor; }

/**
 * Each setter repaints the grid panel at once, so the rendering frame shows the new colour without
 * waiting for another action.
 */
public void setStartColor(Color c){ startcolor=c; grid.repaint(); }
public void setTrapNeighbourStartColor(Color c){ trapneighbourstartcolor=c; grid.repaint(); }
public void setEndColor(Color c){ endcolor=c; grid.repaint(); }
public void setBorderColor(Color c){ bordercolor=c; grid.repaint(); }
public void setTrapNeighbourBorderColor(Color c){ trapneighbourbordercolor=c; grid.repaint(); }
public void setBackgroundColor(Color c){ backgroundcolor=c; grid.repaint(); }






/**
 * showseeds and showtraps are flipped by their buttons and read only by the painter; they leave
 * the model arrays untouched.
 */
boolean highlight=false;
boolean showseeds=true;
boolean showtraps=true;
boolean calculated=false;

/**
 * restricttobinary is set from its check box and read at the end of each stepsim pass.
 */
boolean spreadaccordingtoneighbours=false;
boolean restricttobinary=false;

/**
 * updateSundryVariables accepts new values for both of these only in the range 1 to 1,000,000,000,
 * so displayeveryxsteps is never 0 when the run loop takes a modulus by it.
 */
int simulationlength=1000;
int displayeveryxsteps=1;


/**
 * Step counter for the current run, reset to 0 by fills, reseeds and each new start.
 */
int step=0;

//coordinates are nx,ny
//arrays are rectangle[nx][ny]

public float fix(float f){
	if(f<0)return 0f;
	if(f>1)return 1f;
	return f;
}

/**
 * Panel that draws the model arrays, sized at a fixed 400 by 400 pixels; its drawing method is
 * also used to render the saved image.
 */
class MyJPanel extends JPanel {
	public void	paintComponent(Graphics g) {
	        super.paintComponent(g);
	        gridPaintProcedure(g);
        }
	/**
	 * A fixed minimum and preferred size lets the rendering frame pack to exactly 400 by 400.
	 */
	public Dimension getMinimumSize(){ return new Dimension(400,400); }
        public Dimension getPreferredSize(){ return new Dimension(400,400); }
	/**
	 * Paints in layers, each covering the last: background, filled cells, seed shading, traps,
	 * then seed values as text. Cells are square, with the cell width set by the larger of nx and
	 * ny.
	 */
	public void gridPaintProcedure(Graphics g){
	        // n is the larger dimension, so the whole grid fits a 400-pixel square in both
	        // directions.
	        int n=nx>ny?nx:ny;
			// Above 400 cells the integer cell width would be 0, so the panel is just cleared and
			// nothing is drawn.
			if(n>400){
				g.clearRect(0,0,400,400);
				return;
			}
			// For example, nx 30 and ny 12 give n 30 and a cell width of 400/30 = 13, so the grid
			// takes 390 by 156 pixels.
			int cellwidth=n>0?400/n:400;
			// Cells 3 pixels or wider are drawn one pixel short on each side, which leaves a
			// background line between them; at 2 pixels or less they are drawn full size, so they
			// do not vanish.
			int borderwidth=cellwidth<3?0:1;
			g.clearRect(0,0,400,400);

			// Only the nx by ny cell area gets the background colour; the rest of the 400 by 400
			// square stays cleared.
			g.setColor(backgroundcolor);
			g.fillRect(0,0,nx*cellwidth,ny*cellwidth);

			g.setColor(bordercolor);
			for(int i=0;i<nx;i++) {
				for(int j=0;j<ny;j++){
					// Filled cells take the trap-neighbour border colour when fillstripey flagged
					// them, and the plain border colour otherwise.
					if(rectangle[i][j]){
							if(trapneighbours[i][j]==0){
								g.setColor(bordercolor);
								g.fillRect(i*cellwidth,j*cellwidth,cellwidth-borderwidth,cellwidth-borderwidth);
							}else{
								g.setColor(trapneighbourbordercolor);
								g.fillRect(i*cellwidth,j*cellwidth,cellwidth-borderwidth,cellwidth-borderwidth);
							}
					}
				}
			}
			// Seeded cells that are neither traps nor trap neighbours are shaded from the border
			// colour toward the start colour.
			if(showseeds){
			for(int i=0;i<nx;i++) {
				for(int j=0;j<ny;j++){
					if(seeds[i][j]>0&&trapneighbours[i][j]==0&&traps[i][j]==0)
					{
						// The multiplier is the seed value capped at 1. With a start colour of
						// pure green, a black border and seed 0.25, the green component is
						// 255*0.25/255 + 0 = 0.25, a quarter-bright green; any seed of 1 or more
						// gives the start colour exactly.
						double multiplier=Math.min(1f,(float)seeds[i][j]);

						g.setColor(new Color(   fix((float)((startcolor.getRed()*multiplier/255.0)+(bordercolor.getRed()*(1.0-multiplier)/255.0))), fix((float)((startcolor.getGreen()*multiplier/255.0)+(bordercolor.getGreen()*(1.0-multiplier)/255.0))), fix((float)((startcolor.getBlue()*multiplier/255.0)+(bordercolor.getBlue()*(1.0-multiplier)/255.0))) ));

												g.fillRect(i*cellwidth,j*cellwidth,cellwidth-borderwidth,cellwidth-borderwidth);
					}
					// Seeded trap neighbours use the same blend with their own pair of colours, so
					// energy near traps stays visible as a separate shade.
					if(seeds[i][j]>0&&trapneighbours[i][j]>0&&traps[i][j]==0)
					{
						double multiplier=Math.min(1f,(float)seeds[i][j]);

						g.setColor(new Color(   fix((float)((trapneighbourstartcolor.getRed()*multiplier/255.0)+(trapneighbourbordercolor.getRed()*(1.0-multiplier)/255.0))), fix((float)((trapneighbourstartcolor.getGreen()*multiplier/255.0)+(trapneighbourbordercolor.getGreen()*(1.0-multiplier)/255.0))), fix((float)((trapneighbourstartcolor.getBlue()*multiplier/255.0)+(trapneighbourbordercolor.getBlue()*(1.0-multiplier)/255.0))) ));

						g.fillRect(i*cellwidth,j*cellwidth,cellwidth-borderwidth,cellwidth-borderwidth);
					}

				}
			}
			}
			// Traps are painted last among the fills, so they cover any shading beneath in the
			// trap colour.
			if(showtraps){
				g.setColor(endcolor);
			for(int i=0;i<nx;i++) {
				for(int j=0;j<ny;j++){
					if(traps[i][j]>0){
						g.fillRect(i*cellwidth,j*cellwidth,cellwidth-borderwidth,cellwidth-borderwidth);
					}
				}
			}
			}
			// Seed values are printed as text only when the seed layer is shown.
			if(showseeds){

			for(int i=0;i<nx;i++) {
				for(int j=0;j<ny;j++){
					// Formats with at most two decimal places, so 0.3333 prints as 0.33 and 1.0 as
					// 1.
					DecimalFormat df=new DecimalFormat();
					df.setMaximumFractionDigits(2);
					g.setColor(Color.GRAY);
					g.setFont(oursmallfont);
					// Text is drawn only in cells wider than 10 pixels; the y coordinate is the
					// cell's bottom edge, which is where the string's baseline sits.
					if(cellwidth>10){
					g.drawString(df.format(seeds[i][j])	,i*cellwidth,j*cellwidth+cellwidth);
						}
					}
				}
			}
        }
}

/**
 * The single panel instance, shown in the rendering frame and repainted by the colour setters.
 */
MyJPanel grid=new MyJPanel();
int nx=10;
int ny=10;
double p=0.5;//PROBABILITY OF CELL BEING FILLED
double e=0.5;//PROBABILITY OF HOLE BEING PUNCHED
/**
 * q is the probability that a filled non-trap cell is seeded, and r the probability that a filled
 * cell becomes a trap; both are accepted only in 0..1.
 */
double q=0.5;
double r=0.5;
int trapparts=1;
int trappartsgaps=1;
int nontrapparts=1;
int nontrappartsgaps=1;
/**
 * redistributetocentrefactor is the share of each non-trap cell's energy moved to the central
 * ninth in every step; decayfactor is the share removed before spreading. Both are accepted only
 * in 0..1.
 */
double redistributetocentrefactor=0;
double decayfactor=0;
/**
 * particlecount counts cells chosen as filled before holes are punched, and holecount counts
 * holes, so their difference is the number of filled cells left.
 */
int particlecount;
int holecount;
/**
 * seedcount and the line and gap sums are doubles because stepsim copies fractional energy totals
 * back into them after a run; onecount counts cells holding exactly 1.
 */
double seedcount;
int onecount;
double seedcountlines=0;
double seedcountgaps=0;
/**
 * Spreading fractions as stepsim uses them: names without from_trap_neighbour apply when the
 * source is a filled cell with no trap next to it, FROMGAP marks a source in an odd column, and
 * the words before that name the destination type and its column parity. Each is accepted only in
 * 0..0.25.
 */
double fraction_given_to_non_trap_part=0.25;
double fraction_given_to_non_trap_part_gap=0.25;
double fraction_given_to_trap_neighbour=0.25;
double fraction_given_to_trap_neighbour_gap=0.25;
double fraction_given_to_non_trap_part_FROMGAP=0.25;
double fraction_given_to_non_trap_part_gap_FROMGAP=0.25;
double fraction_given_to_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_trap_neighbour_gap_FROMGAP=0.25;
double fraction_given_to_trap_part_from_trap_neighbour=0.25;
double fraction_given_to_trap_part_gap_from_trap_neighbour=0.25;
double fraction_given_to_non_trap_part_from_trap_neighbour=0.25;
double fraction_given_to_non_trap_part_gap_from_trap_neighbour=0.25;
double fraction_given_to_trap_neighbour_from_trap_neighbour=0.25;
double fraction_given_to_trap_neighbour_gap_from_trap_neighbour=0.25;
double fraction_given_to_trap_part_from_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP=0.25;
double fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP=0.25;

/**
 * Read and range-checked as 0..100 by updateSundryVariables and written back to its field.
 */
double percentagetospread=100.0;

/**
 * Number of traps placed by the last fill.
 */
int trapcount;
/**
 * These initialisers run in textual order after nx and ny are set, so the arrays start at 10 by
 * 10; updateSizeVariables replaces all five together whenever the size changes. rectangle marks
 * filled cells, seeds holds energy, traps holds 1 for a trap and trapneighbours holds 1 for a trap
 * or a cell next to one.
 */
boolean[][] rectangle=new boolean[nx][ny];
double[][] seeds=new double[nx][ny];
/**
 * Write buffer for stepsim, which swaps it with seeds at the end of each step.
 */
double[][] seeds2=new double[nx][ny];//ONLY FOR SIMULATION
int[][] traps=new int[nx][ny];
int[][] trapneighbours=new int[nx][ny];
/**
 * Main window; closing it ends the program.
 */
private JFrame f = new JFrame("Clusters 2 - Rectangles smaller than 400x400 will be drawn in the rendering panel - Limit 1,000,000,000 cells");
/**
 * Log area; every table row written to it is tab-separated.
 */
JTextArea display=new JTextArea("");
JButton filltechnique=new JButton("Fill the rectangle X");
JButton fillstripeytechnique=new JButton("Fill the rectangle");
JButton showseedstechnique=new JButton("Show/hide seeds");
JButton showtrapstechnique=new JButton("Show/hide traps");
JButton startsimulationtechnique=new JButton("Start simulation");
JButton stopsimulationtechnique=new JButton("Stop simulation");
JButton clearthetexttechnique=new JButton("Clear the text");
JButton savetheimagetechnique=new JButton("Save the image");
JButton reseedtechnique=new JButton("Seed centre");
JButton reseedalltechnique=new JButton("Seed all");
JTextField percentagetospreadtechnique=new JTextField(percentagetospread+"",10);
JCheckBox spreadaccordingtoneighbourstechnique=new JCheckBox("spread according to neighbours");
JCheckBox restricttobinarytechnique=new JCheckBox("restrict to binary");
/**
 * Each text field starts from its field's value and is read by updateSizeVariables or
 * updateSundryVariables; updateTextFields writes the accepted values back after every action.
 */
JTextField nxtechnique=new JTextField(""+nx,10);
JTextField nytechnique=new JTextField(""+ny,10);
JTextField simulationlengthtechnique=new JTextField(""+simulationlength,10);
JTextField displayeveryxstepstechnique=new JTextField(""+displayeveryxsteps,10);
JTextField ptechnique=new JTextField(""+p,10);
JTextField etechnique=new JTextField(""+e,10);
JTextField qtechnique=new JTextField(""+q,10);
JTextField rtechnique=new JTextField(""+r,10);
JTextField fraction_given_to_non_trap_part_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part, 10 );
JTextField fraction_given_to_non_trap_part_gap_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_gap, 10 );
JTextField fraction_given_to_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour, 10 );
JTextField fraction_given_to_trap_neighbour_gap_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_gap, 10 );
JTextField fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_FROMGAP, 10 );
JTextField fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_gap_FROMGAP, 10 );
JTextField fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_gap_FROMGAP, 10 );
JTextField fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_trap_part_from_trap_neighbour, 10 );
JTextField fraction_given_to_trap_part_gap_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_trap_part_gap_from_trap_neighbour, 10 );
JTextField fraction_given_to_non_trap_part_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_from_trap_neighbour, 10 );
JTextField fraction_given_to_non_trap_part_gap_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_gap_from_trap_neighbour, 10 );
JTextField fraction_given_to_trap_neighbour_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_from_trap_neighbour, 10 );
JTextField fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_gap_from_trap_neighbour, 10 );
JTextField fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_part_from_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP, 10 );
JTextField fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE=new JTextField(""+fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP, 10 );
JTextField decayfactortechnique=new JTextField(""+decayfactor,10);
JTextField redistributetocentrefactortechnique=new JTextField(""+redistributetocentrefactor,10);




/**
 * The parameter e hides the hole-probability field e within this method. Stop is handled before
 * the running check, so it works during a run; every other button is ignored until the run clears
 * simulationrunning.
 */
public void actionPerformed(ActionEvent e){

	// updateSundryVariables also runs here, so fractions and the run length typed during a run are
	// taken into the running loop from its next step on.
	if (e.getSource()==stopsimulationtechnique) { stopsimulation=true; updateSundryVariables(); }

	if (simulationrunning) return;

	// Each action rereads the settings first, so edits typed into the fields apply without a
	// separate confirm step.
	if (e.getSource()==fillstripeytechnique) { updateSundryVariables(); fillStripeyProcedure(); }
	if (e.getSource()==showseedstechnique) { updateSundryVariables(); showseedsProcedure(); }
	if (e.getSource()==showtrapstechnique) { updateSundryVariables(); showtrapsProcedure(); }
	if (e.getSource()==startsimulationtechnique) { updateSundryVariables(); startsimulationProcedure(); }
	if (e.getSource()==clearthetexttechnique) {updateSundryVariables(); clearthetextProcedure(); }
	if (e.getSource()==savetheimagetechnique) {updateSundryVariables(); savetheimageProcedure(); }
	if (e.getSource()==reseedtechnique) {updateSundryVariables(); reseedProcedure();   }
	if (e.getSource()==reseedalltechnique) {updateSundryVariables(); reseedallProcedure();   }
	// Writes the accepted values back, so a rejected entry in a field reverts to the value in use.
	updateTextFields();
	f.repaint();
	renderframe.repaint();
}

public void clearthetextProcedure(){ display.setText(""); }

/**
 * Renders the grid into an image of exactly nx*cellwidth by ny*cellwidth pixels using the panel's
 * own painter, then asks for a file and writes it as PNG. Grids wider or taller than 400 cells
 * produce no image and no dialog.
 */
public void savetheimageProcedure(){
		int n=nx>ny?nx:ny;
		if(n>400){	return; }
		// Same geometry as the panel: a 10 by 5 grid gives cellwidth 40 and a 400 by 200 image.
		int cellwidth=n>0?400/n:400;
		int borderwidth=cellwidth<3?0:1;
		int width=nx*cellwidth;
		int height=ny*cellwidth;
		BufferedImage image = new BufferedImage(width,height,BufferedImage.TYPE_INT_RGB); //MAKE NEW BUFFER FOR THE IMAGE
		Graphics2D g=image.createGraphics(); //CONVERT TO GRAPHICS
		// The painter clears and draws a 400 by 400 area; drawing outside the image bounds is
		// clipped, so only the cell area ends up in the file.
		grid.gridPaintProcedure(g); //MAKE IMAGE IN NEW BUFFER
		g.dispose();
		JFileChooser fc=new JFileChooser();
		// Suggests image.png in the chooser's starting directory.
		fc.setSelectedFile(new File(fc.getCurrentDirectory().getPath()+File.separator+"image.png")) ;
		// Lists directories and names whose text after the last dot, found by scanning back from
		// the end, is png in any case.
		FileFilter fileFilter = new FileFilter() {
		      public boolean accept(File file) {
		        if (file.isDirectory()) {
		          return true;
		        }
		        String name = file.getName();
		        String extension = "";
		        int i = name.length() - 1;
		        while (i != 0 && name.charAt(i) != '.') {
		          --i;
		        }
		        extension = name.substring(i + 1, name.length());
		        return extension.toLowerCase().equals("png");
		      }
		      public String description = "Portable Network Graphics (*.png)";
		      public String getDescription() {     return description;      }
		      public void setDescription(String d) {     description = d;      }
	    	};
		fc.setFileFilter(fileFilter);
	 	// Both floating frames are lowered, so the modal chooser can come in front of them; each
	 	// exit path below raises and shows them again.
	 	renderframe.setAlwaysOnTop(false);
		colorframe.setAlwaysOnTop(false);
	 	int result=fc.showSaveDialog(f);
		boolean safetosave=false;
		if (result==JFileChooser.CANCEL_OPTION){
			colorframe.setAlwaysOnTop(true);
		 	renderframe.setAlwaysOnTop(true);
			colorframe.show();
			renderframe.show();
			return;
		}else
		if (result==JFileChooser.APPROVE_OPTION){
			File file=fc.getSelectedFile();
		          // A directory name is refused with a message and nothing is written.
		          if(file.isDirectory()){
					JOptionPane.showMessageDialog(f,"Must choose a file, not a directory.");
					colorframe.setAlwaysOnTop(true);
					renderframe.setAlwaysOnTop(true);
					colorframe.show();
					renderframe.show();
					return;
				}else
				if(file.exists()){
					// Only OK goes on to the write; Cancel or closing the dialog leaves the
					// existing file as it is.
					int response = JOptionPane.showConfirmDialog (null, "Overwrite existing file?","Confirm Overwrite",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
					if (response == JOptionPane.CANCEL_OPTION || response==JOptionPane.CLOSED_OPTION){
						colorframe.setAlwaysOnTop(true);
						renderframe.setAlwaysOnTop(true);
						colorframe.show();
						renderframe.show();
						return;
					}
				}
				try {
					// Any failure from the write, including an IO error, is shown in a message
					// dialog instead of being thrown to the event handler.
					ImageIO.write(image,"png",file);
				colorframe.setAlwaysOnTop(true);
				renderframe.setAlwaysOnTop(true);
				 colorframe.show();
				renderframe.show();
					return;
		 		} catch (Exception e){
					JOptionPane.showMessageDialog(f,"Was unable to save file. The problem was: "+e);
					colorframe.setAlwaysOnTop(true);
					renderframe.setAlwaysOnTop(true);
				colorframe.show();
				renderframe.show();
					return;
		 		}
		}
		// Reached when the chooser returns neither approve nor cancel, for example on an error;
		// the frames are restored in that case too.
		colorframe.setAlwaysOnTop(true);
		renderframe.setAlwaysOnTop(true);
		colorframe.show();
		renderframe.show();
}

/**
 * Copies each check box's selected state into its flag; any state change other than DESELECTED
 * counts as selected.
 */
public void itemStateChanged(ItemEvent e){
	Object source=e.getItemSelectable();
	if(source==spreadaccordingtoneighbourstechnique){
		spreadaccordingtoneighbours=e.getStateChange()!=ItemEvent.DESELECTED;
	}
	if(source==restricttobinarytechnique){
		restricttobinary=e.getStateChange()!=ItemEvent.DESELECTED;
	}
}

/**
 * Puts seed 1 on every filled non-trap cell in the central ninth and 0 everywhere else, including
 * any energy traps had gathered. All seed and trap totals and the step counter are reset first, so
 * the next run starts from this state.
 */
void reseedProcedure(){
	seedcount=0;
	onecount=0;
	seedcountlines=0;
	seedcountgaps=0;
	simseedcount=0;
	simonecount=0;
	simseedcountlines=0;
	simseedcountgaps=0;
	simtrapenergy=0;
	simtrapenergylines=0;
	simtrapenergygaps=0;
	step=0;
	for(int i=0;i<nx;i++) {
		for(int j=0;j<ny;j++){
			if(rectangle[i][j]){
				// Central ninth uses integer division: with nx and ny both 10 it is columns and
				// rows 3 to 5, which is 9 cells if all are filled and none are traps.
				if(nx/3<=i&&i<(2*nx)/3&&ny/3<=j&&j<(2*ny)/3&&traps[i][j]==0){
					seeds[i][j]=1;
					seedcount++;
					onecount++;
					// Even columns count as lines and odd columns as gaps, the same split stepsim
					// and the fill use.
					if(i%2==0)seedcountlines++;
					if(i%2==1)seedcountgaps++;
				}else{
					seeds[i][j]=0;
				}
			}else{
				seeds[i][j]=0;
			}
		}
	}
	// Logs a header and one row; a+b equals the number of seeds because every seed here is 1.
	display.append("CENTRAL NINTH SEEDED:\tNUMBER OF SEEDS:\tNUMBER OF ONES:\tSEEDS IN LINES (a):\tSEEDS IN GAPS (b):\ta+b:\n\t"+	seedcount+"\t"+	onecount+"\t"+	seedcountlines+"\t"+	seedcountgaps+"\t"+	(seedcountlines+seedcountgaps)+"\n");
	f.repaint();
	renderframe.repaint();
}

/**
 * Same resets as reseedProcedure, but every filled non-trap cell in the grid gets seed 1.
 */
void reseedallProcedure(){
	seedcount=0;
	onecount=0;
	seedcountlines=0;
	seedcountgaps=0;
	simseedcount=0;
	simonecount=0;
	simseedcountlines=0;
	simseedcountgaps=0;
	simtrapenergy=0;
	simtrapenergylines=0;
	simtrapenergygaps=0;
	step=0;
	for(int i=0;i<nx;i++) {
		for(int j=0;j<ny;j++){
			if(rectangle[i][j]){
				if(traps[i][j]==0){
					seeds[i][j]=1;
					seedcount++;
					onecount++;
					if(i%2==0)seedcountlines++;
					if(i%2==1)seedcountgaps++;
				}else{
					seeds[i][j]=0;
				}
			}else{
				seeds[i][j]=0;
			}
		}
	}
	display.append("ALL SEEDED:\tNUMBER OF SEEDS:\tNUMBER OF ONES:\tSEEDS IN LINES (a):\tSEEDS IN GAPS (b):\ta+b:\n\t"+ seedcount+"\t"+	onecount+"\t"+	seedcountlines+"\t"+	seedcountgaps+"\t"+	(seedcountlines+seedcountgaps)+"\n");
	f.repaint();
	renderframe.repaint();
}


/**
 * Volatile, so a write made by the button handler is seen by the loop reading these flags.
 */
volatile boolean simulationrunning=false;
volatile boolean stopsimulation=false;
/**
 * Holds the worker for the most recent run; startsimulationProcedure replaces it on each start.
 */
SwingWorker simulationthread;

/**
 * The run reads and writes the shared fields directly, so the early return in actionPerformed is
 * what stops edits to the grid while it runs. simulationrunning is set before start and cleared
 * only by the run itself, so after Stop the buttons stay ignored until the current step ends.
 */
void startsimulationProcedure(){
	// The worker's construct body holds the whole run: reset the step, log a row for step 0, call
	// stepsim until a stop condition holds, then copy the totals back.
	simulationthread=new SwingWorker() {
	    public Object construct() {
		// Each run restarts its step count at 0 but continues from the current seed values, so a
		// second Start carries on from where the last run left them.
		step=0;
		// The sim totals start from the last fill, reseed or run. The trap totals are not reset
		// here, so the step-0 row shows whatever the last reseed, fill or run left in them.
		simseedcount=seedcount;
		simonecount=onecount;
		simseedcountlines=seedcountlines;
		simseedcountgaps=seedcountgaps;
		display.append("STARTING SIMULATION:"+"\n");
		display.append("STEP:\tSEEDS LEFT (s):\tONES LEFT:\tSEEDS IN LINES (a):\tSEEDS IN GAPS (b):\tTRAPPED SEEDS (t):\tTRA. SEE. IN LINES (l):\tTRA. SEE. IN GAPS (g):\ts+t:\ta+b:\tl+g:\n");
		display.append(step+"\t"+	simseedcount+"\t"+	simonecount+"\t"+	simseedcountlines+"\t"+	simseedcountgaps+"\t"+	simtrapenergy+"\t"+	simtrapenergylines+"\t"+	simtrapenergygaps+"\t"+	(simseedcount+simtrapenergy)+"\t"+	(simseedcountlines+simseedcountgaps)+"\t"+	(simtrapenergylines+simtrapenergygaps)+"\n");
		// The loop ends after simulationlength steps, when the non-trap energy reaches exactly 0,
		// or when Stop sets stopsimulation.
		while(step<(simulationlength)&&simseedcount!=0&&!stopsimulation){
				stepsim();
				// Rows are labelled step+1 because step is incremented afterwards; with
				// displayeveryxsteps 10 the rows show steps 10, 20, 30 and so on.
				if(((step+1)%displayeveryxsteps)==0)
				{
					display.append((step+1)+"\t"+	simseedcount+"\t"+	simonecount+"\t"+	simseedcountlines+"\t"+	simseedcountgaps+"\t"+	simtrapenergy+"\t"+	simtrapenergylines+"\t"+	simtrapenergygaps+"\t"+	(simseedcount+simtrapenergy)+"\t"+	(simseedcountlines+simseedcountgaps)+"\t"+	(simtrapenergylines+simtrapenergygaps)+"\n");
					// Moves the caret to the end, so the scroll pane follows the newest row.
					display.setCaretPosition(display.getText().length());
				}
				step++;
		}
		f.repaint();
		renderframe.repaint();
		// After the last swap, seeds already holds the final state; copying the totals back keeps
		// later reseed and fill logs and the next run's first row consistent with it.
		seedcount=simseedcount;
		onecount=simonecount;
		seedcountlines=simseedcountlines;
		seedcountgaps=simseedcountgaps;
		// Cleared only at the end of the run, after the copy-back, so buttons stay refused until
		// the grid and totals are final.
		simulationrunning=false;
		return null;
	    }
	};
	// Both flags are set before start: a stale Stop from an earlier run cannot end this one at
	// once, and clicks arriving before the run begins are already refused.
	stopsimulation=false;
	simulationrunning=true;
	simulationthread.start();
}

/**
 * Running totals recomputed from scratch by every stepsim pass: non-trap energy, cells holding
 * exactly 1, the line and gap split, and energy held by traps with its own split.
 */
double simseedcount=0;
int simonecount=0;
double simseedcountlines=0;
double simseedcountgaps=0;
double simtrapenergy=0;
double simtrapenergylines=0;
double simtrapenergygaps=0;
/**
 * Advances the model by one step. It fills seeds2 from seeds, moves part of each non-trap cell's
 * energy to the central ninth, spreads the rest to orthogonal neighbours, recounts the totals and
 * swaps the two arrays. Neighbours read the previous step's values only, so the order in which
 * cells are visited does not change the result.
 */
void stepsim(){
simseedcount=0;
simonecount=0;
simseedcountlines=0;
simseedcountgaps=0;
simtrapenergy=0;
simtrapenergylines=0;
simtrapenergygaps=0;

for(int i=0;i<nx;i++) {
    for(int j=0;j<ny;j++){
    	// Non-trap cells start the step at 0 and gather what they keep or receive; trap cells keep
    	// their whole value, because traps never spread, so energy that reaches a trap stays
    	// there.
    	if(traps[i][j]==0)seeds2[i][j]=0;
		if(traps[i][j]==1)seeds2[i][j]=seeds[i][j];
    }
    }


// pot gathers the share taken from every non-trap cell; it is removed from seeds before spreading,
// so only the remainder spreads.
double pot=0;
for(int i=0;i<nx;i++) {
    for(int j=0;j<ny;j++){
		if(traps[i][j]==0){
			// With factor 0.1 and seed 1, 0.1 goes to the pot and 0.9 is left to spread.
			double take=seeds[i][j]*redistributetocentrefactor;

			pot+=take;
			seeds[i][j]-=take;
		}
	}
}

		// Counts filled cells in the central ninth whether or not they are traps, so the pot is
		// split among all of them.
		int sitecount=0;
		for(int i=0;i<nx;i++) {
			for(int j=0;j<ny;j++){
				if(rectangle[i][j]&&nx/3<=i&&i<(2*nx)/3&&ny/3<=j&&j<(2*ny)/3){
					sitecount++;
				}
			}
		}
		for(int i=0;i<nx;i++) {
			for(int j=0;j<ny;j++){
				if(rectangle[i][j]&&nx/3<=i&&i<(2*nx)/3&&ny/3<=j&&j<(2*ny)/3){
					// The division only runs for a counted site, so sitecount is at least 1 here;
					// a pot of 0.9 over 9 sites adds 0.1 to each. The share goes into seeds2, so
					// it is not spread again until the next step.
					seeds2[i][j]+=pot/sitecount;
				}
			}
		}

for(int i=0;i<nx;i++) {
    for(int j=0;j<ny;j++){
		// Only non-trap cells give energy away. Unfilled non-trap cells pass this test but match
		// none of the four branches below, so their value is not carried into seeds2.
		if(traps[i][j]==0){
			// Decay removes its share for good: decayfactor 0.2 on seed 0.5 spreads 0.4 and loses
			// 0.1.
			double energytospread=seeds[i][j]*(1-decayfactor);
			seeds[i][j]=0;
			// All twenty amounts are computed for every cell, but each of the four branches below
			// uses only its own group of four.
			double energygiventonontrappart=fraction_given_to_non_trap_part*energytospread;
			double energygiventonontrappartgap=fraction_given_to_non_trap_part_gap*energytospread;
			double energygiventotrapneighbour=fraction_given_to_trap_neighbour*energytospread;
			double energygiventotrapneighbourgap=fraction_given_to_trap_neighbour_gap*energytospread;
            double energygiventonontrappart_FROMGAP=fraction_given_to_non_trap_part_FROMGAP*energytospread;
			double energygiventonontrappartgap_FROMGAP=fraction_given_to_non_trap_part_gap_FROMGAP*energytospread;
			double energygiventotrapneighbour_FROMGAP=fraction_given_to_trap_neighbour_FROMGAP*energytospread;
			double energygiventotrapneighbourgap_FROMGAP=fraction_given_to_trap_neighbour_gap_FROMGAP*energytospread;
			double energygiventotrappart_fromtrapneighbour=fraction_given_to_trap_part_from_trap_neighbour*energytospread;
			double energygiventotrappartgap_fromtrapneighbour=fraction_given_to_trap_part_gap_from_trap_neighbour*energytospread;
			double energygiventonontrappart_fromtrapneighbour=fraction_given_to_non_trap_part_from_trap_neighbour*energytospread;
			double energygiventonontrappartgap_fromtrapneighbour=fraction_given_to_non_trap_part_gap_from_trap_neighbour*energytospread;
			double energygiventotrapneighbour_fromtrapneighbour=fraction_given_to_trap_neighbour_from_trap_neighbour*energytospread;
			double energygiventotrapneighbourgap_fromtrapneighbour=fraction_given_to_trap_neighbour_gap_from_trap_neighbour*energytospread;
            double energygiventotrappart_fromtrapneighbour_FROMGAP=fraction_given_to_trap_part_from_trap_neighbour_FROMGAP*energytospread;
			double energygiventotrappartgap_fromtrapneighbour_FROMGAP=fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP*energytospread;
			double energygiventonontrappart_fromtrapneighbour_FROMGAP=fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP*energytospread;
			double energygiventonontrappartgap_fromtrapneighbour_FROMGAP=fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP*energytospread;
			double energygiventotrapneighbour_fromtrapneighbour_FROMGAP=fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP*energytospread;
			double energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP=fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP*energytospread;

			// A line-column source with no trap beside it. Since fillstripey flags every side of
			// each trap, its neighbours are never traps, only plain cells or trap neighbours.
			// Horizontal neighbours lie in odd columns and take gap amounts; vertical ones share
			// the even column and take line amounts. A neighbour out of range or unfilled takes
			// nothing, and its share stays in the source.
			if(rectangle[i][j]&&trapneighbours[i][j]==0&&i%2==0){
				double spentenergy=0;
				// Horizontal neighbours: i-1 and i+1 always have the opposite parity to i, which
				// picks the amount.
				if(inRange(i-1,j)){
					if(rectangle[i-1][j]){
					if(trapneighbours[i-1][j]==0){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventonontrappart; spentenergy+=energygiventonontrappart; }
						else { seeds2[i-1][j]+=energygiventonontrappartgap; spentenergy+=energygiventonontrappartgap; }
					}else{
					if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrapneighbour; spentenergy+=energygiventotrapneighbour; }
					else { seeds2[i-1][j]+=energygiventotrapneighbourgap; spentenergy+=energygiventotrapneighbourgap; }
					}
			}
				}
				if(inRange(i+1,j)){
					if(rectangle[i+1][j]){
					if(trapneighbours[i+1][j]==0){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventonontrappart; spentenergy+=energygiventonontrappart; }
						else { seeds2[i+1][j]+=energygiventonontrappartgap; spentenergy+=energygiventonontrappartgap; }
					}else{
					if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrapneighbour; spentenergy+=energygiventotrapneighbour; }
					else { seeds2[i+1][j]+=energygiventotrapneighbourgap; spentenergy+=energygiventotrapneighbourgap; }
					}
			}
				}
				// Vertical neighbours stay in column i, so the source's own parity picks the
				// amount.
				if(inRange(i,j-1)){
					if(rectangle[i][j-1]){
					if(trapneighbours[i][j-1]==0){
						if(i%2==0) {seeds2[i][j-1]+=energygiventonontrappart; spentenergy+=energygiventonontrappart; }
						else { seeds2[i][j-1]+=energygiventonontrappartgap; spentenergy+=energygiventonontrappartgap; }
					}else{
					if(i%2==0) {seeds2[i][j-1]+=energygiventotrapneighbour;spentenergy+=energygiventotrapneighbour; }
					else { seeds2[i][j-1]+=energygiventotrapneighbourgap;spentenergy+=energygiventotrapneighbourgap; }
					}
			}
				}
				if(inRange(i,j+1)){
					if(rectangle[i][j+1]){
					if(trapneighbours[i][j+1]==0){
						if(i%2==0) {seeds2[i][j+1]+=energygiventonontrappart; spentenergy+=energygiventonontrappart; }
						else { seeds2[i][j+1]+=energygiventonontrappartgap; spentenergy+=energygiventonontrappartgap; }
					}else{
					if(i%2==0) {seeds2[i][j+1]+=energygiventotrapneighbour;spentenergy+=energygiventotrapneighbour; }
					else { seeds2[i][j+1]+=energygiventotrapneighbourgap; spentenergy+=energygiventotrapneighbourgap; }
					}
			}
				}
				// The source keeps what it did not give away. With the defaults and seed 1, a cell
				// whose left neighbour is a hole and which sits in the top row gives 0.25 to each
				// of two neighbours and keeps 0.5; the 0.25 cap per fraction keeps this remainder
				// from going below 0.
				seeds2[i][j]+=(energytospread-spentenergy);
			}

			// Same layout for a gap-column source with no trap beside it, using the FROMGAP
			// amounts; here the horizontal neighbours are line cells and the vertical ones are gap
			// cells.
			if(rectangle[i][j]&&trapneighbours[i][j]==0&&i%2==1){
				double spentenergy=0;
				if(inRange(i-1,j)){
					if(rectangle[i-1][j]){
					if(trapneighbours[i-1][j]==0){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventonontrappart_FROMGAP; spentenergy+=energygiventonontrappart_FROMGAP; }
						else { seeds2[i-1][j]+=energygiventonontrappartgap_FROMGAP; spentenergy+=energygiventonontrappartgap_FROMGAP; }
					}else{
					if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbour_FROMGAP; }
					else { seeds2[i-1][j]+=energygiventotrapneighbourgap_FROMGAP; spentenergy+=energygiventotrapneighbourgap_FROMGAP; }
					}
			}
				}
				if(inRange(i+1,j)){
					if(rectangle[i+1][j]){
					if(trapneighbours[i+1][j]==0){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventonontrappart_FROMGAP; spentenergy+=energygiventonontrappart_FROMGAP; }
						else { seeds2[i+1][j]+=energygiventonontrappartgap_FROMGAP; spentenergy+=energygiventonontrappartgap_FROMGAP; }
					}else{
					if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbour_FROMGAP; }
					else { seeds2[i+1][j]+=energygiventotrapneighbourgap_FROMGAP; spentenergy+=energygiventotrapneighbourgap_FROMGAP; }
					}
			}
				}
				if(inRange(i,j-1)){
					if(rectangle[i][j-1]){
					if(trapneighbours[i][j-1]==0){
						if(i%2==0) {seeds2[i][j-1]+=energygiventonontrappart_FROMGAP; spentenergy+=energygiventonontrappart_FROMGAP; }
						else { seeds2[i][j-1]+=energygiventonontrappartgap_FROMGAP; spentenergy+=energygiventonontrappartgap_FROMGAP; }
					}else{
					if(i%2==0) {seeds2[i][j-1]+=energygiventotrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbour_FROMGAP; }
					else { seeds2[i][j-1]+=energygiventotrapneighbourgap_FROMGAP;spentenergy+=energygiventotrapneighbourgap_FROMGAP; }
					}
			}
				}
				if(inRange(i,j+1)){
					if(rectangle[i][j+1]){
					if(trapneighbours[i][j+1]==0){
						if(i%2==0) {seeds2[i][j+1]+=energygiventonontrappart_FROMGAP; spentenergy+=energygiventonontrappart_FROMGAP; }
						else { seeds2[i][j+1]+=energygiventonontrappartgap_FROMGAP; spentenergy+=energygiventonontrappartgap_FROMGAP; }
					}else{
					if(i%2==0) {seeds2[i][j+1]+=energygiventotrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbour_FROMGAP; }
					else { seeds2[i][j+1]+=energygiventotrapneighbourgap_FROMGAP; spentenergy+=energygiventotrapneighbourgap_FROMGAP; }
					}
			}
				}
				seeds2[i][j]+=(energytospread-spentenergy);
			}

			// A line-column source next to a trap. Each filled neighbour is tested as a trap
			// first, because fillstripey also flags trap cells themselves in trapneighbours;
			// checking that array first would file traps under trap neighbours. Traps take the
			// trap amounts, which add to the value they kept.
			if(rectangle[i][j]&&trapneighbours[i][j]!=0&&i%2==0){
				double spentenergy=0;
				if(inRange(i-1,j)){
					if(rectangle[i-1][j]){
					if(traps[i-1][j]==1){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrappart_fromtrapneighbour; spentenergy+=energygiventotrappart_fromtrapneighbour; }
						else { seeds2[i-1][j]+=energygiventotrappartgap_fromtrapneighbour; spentenergy+=energygiventotrappartgap_fromtrapneighbour; }
					}else{
					if(trapneighbours[i-1][j]==0){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventonontrappart_fromtrapneighbour; spentenergy+=energygiventonontrappart_fromtrapneighbour; }
						else { seeds2[i-1][j]+=energygiventonontrappartgap_fromtrapneighbour; spentenergy+=energygiventonontrappartgap_fromtrapneighbour; }
					}else{
					if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrapneighbour_fromtrapneighbour; spentenergy+=energygiventotrapneighbour_fromtrapneighbour; }
					else { seeds2[i-1][j]+=energygiventotrapneighbourgap_fromtrapneighbour; spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour; }
					}
					}
			}
				}
				if(inRange(i+1,j)){
					if(rectangle[i+1][j]){
					if(traps[i+1][j]==1){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrappart_fromtrapneighbour; spentenergy+=energygiventotrappart_fromtrapneighbour; }
						else { seeds2[i+1][j]+=energygiventotrappartgap_fromtrapneighbour; spentenergy+=energygiventotrappartgap_fromtrapneighbour; }
					}else{
					if(trapneighbours[i+1][j]==0){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventonontrappart_fromtrapneighbour; spentenergy+=energygiventonontrappart_fromtrapneighbour; }
						else { seeds2[i+1][j]+=energygiventonontrappartgap_fromtrapneighbour; spentenergy+=energygiventonontrappartgap_fromtrapneighbour; }
					}else{
					if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrapneighbour_fromtrapneighbour; spentenergy+=energygiventotrapneighbour_fromtrapneighbour; }
					else { seeds2[i+1][j]+=energygiventotrapneighbourgap_fromtrapneighbour; spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour; }
					}
				}
			}
				}
				if(inRange(i,j-1)){
					if(rectangle[i][j-1]){
					if(traps[i][j-1]==1){
						if(i%2==0) {seeds2[i][j-1]+=energygiventotrappart_fromtrapneighbour; spentenergy+=energygiventotrappart_fromtrapneighbour; }
						else { seeds2[i][j-1]+=energygiventotrappartgap_fromtrapneighbour; spentenergy+=energygiventotrappartgap_fromtrapneighbour; }
					}else{
					if(trapneighbours[i][j-1]==0){
						if(i%2==0) {seeds2[i][j-1]+=energygiventonontrappart_fromtrapneighbour; spentenergy+=energygiventonontrappart_fromtrapneighbour; }
						else { seeds2[i][j-1]+=energygiventonontrappartgap_fromtrapneighbour; spentenergy+=energygiventonontrappartgap_fromtrapneighbour; }
					}else{
					if(i%2==0) {seeds2[i][j-1]+=energygiventotrapneighbour_fromtrapneighbour;spentenergy+=energygiventotrapneighbour_fromtrapneighbour; }
					else { seeds2[i][j-1]+=energygiventotrapneighbourgap_fromtrapneighbour;spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour; }
					}
				}
			}
				}
				if(inRange(i,j+1)){
					if(rectangle[i][j+1]){
					if(traps[i][j+1]==1){
						if(i%2==0) {seeds2[i][j+1]+=energygiventotrappart_fromtrapneighbour; spentenergy+=energygiventotrappart_fromtrapneighbour; }
						else { seeds2[i][j+1]+=energygiventotrappartgap_fromtrapneighbour; spentenergy+=energygiventotrappartgap_fromtrapneighbour; }
					}else{
					if(trapneighbours[i][j+1]==0){
						if(i%2==0) {seeds2[i][j+1]+=energygiventonontrappart_fromtrapneighbour; spentenergy+=energygiventonontrappart_fromtrapneighbour; }
						else { seeds2[i][j+1]+=energygiventonontrappartgap_fromtrapneighbour; spentenergy+=energygiventonontrappartgap_fromtrapneighbour; }
					}else{
					if(i%2==0) {seeds2[i][j+1]+=energygiventotrapneighbour_fromtrapneighbour;spentenergy+=energygiventotrapneighbour_fromtrapneighbour; }
					else { seeds2[i][j+1]+=energygiventotrapneighbourgap_fromtrapneighbour;spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour; }
					}
				}
			}
				}
				seeds2[i][j]+=(energytospread-spentenergy);
			}

			// Same three-way test for a gap-column source next to a trap, using the FROMGAP
			// amounts.
			if(rectangle[i][j]&&trapneighbours[i][j]!=0&&i%2==1){
				double spentenergy=0;
				if(inRange(i-1,j)){
					if(rectangle[i-1][j]){
					if(traps[i-1][j]==1){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i-1][j]+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(trapneighbours[i-1][j]==0){
						if((i-1)%2==0) {seeds2[i-1][j]+=energygiventonontrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i-1][j]+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if((i-1)%2==0) {seeds2[i-1][j]+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; }
					else { seeds2[i-1][j]+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; }
					}
					}
			}
				}
				if(inRange(i+1,j)){
					if(rectangle[i+1][j]){
					if(traps[i+1][j]==1){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i+1][j]+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(trapneighbours[i+1][j]==0){
						if((i+1)%2==0) {seeds2[i+1][j]+=energygiventonontrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i+1][j]+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if((i+1)%2==0) {seeds2[i+1][j]+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; }
					else { seeds2[i+1][j]+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; }
					}
				}
			}
				}
				if(inRange(i,j-1)){
					if(rectangle[i][j-1]){
					if(traps[i][j-1]==1){
						if(i%2==0) {seeds2[i][j-1]+=energygiventotrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i][j-1]+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(trapneighbours[i][j-1]==0){
						if(i%2==0) {seeds2[i][j-1]+=energygiventonontrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i][j-1]+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(i%2==0) {seeds2[i][j-1]+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; }
					else { seeds2[i][j-1]+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; }
					}
				}
			}
				}
				if(inRange(i,j+1)){
					if(rectangle[i][j+1]){
					if(traps[i][j+1]==1){
						if(i%2==0) {seeds2[i][j+1]+=energygiventotrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i][j+1]+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventotrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(trapneighbours[i][j+1]==0){
						if(i%2==0) {seeds2[i][j+1]+=energygiventonontrappart_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappart_fromtrapneighbour_FROMGAP; }
						else { seeds2[i][j+1]+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; spentenergy+=energygiventonontrappartgap_fromtrapneighbour_FROMGAP; }
					}else{
					if(i%2==0) {seeds2[i][j+1]+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbour_fromtrapneighbour_FROMGAP; }
					else { seeds2[i][j+1]+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP;spentenergy+=energygiventotrapneighbourgap_fromtrapneighbour_FROMGAP; }
					}
				}
			}
				}
				seeds2[i][j]+=(energytospread-spentenergy);
			}
		}
    }
    }




// Totals are rebuilt from seeds2: non-trap cells feed the seed sums, trap cells feed the trap
// sums, and each is split by column parity.
for(int i=0;i<nx;i++) {
    for(int j=0;j<ny;j++){
    	if(traps[i][j]==0){
    		// Ones are counted before the binary rule, which keeps exact ones anyway, so the count
    		// is the same either way.
    		simonecount+=seeds2[i][j]==1?1:0;
    		// With the binary rule on, any non-trap value other than exactly 1 becomes 0, so 0.75
    		// and 1.5 both vanish, and the seed sums count only the ones left.
    		if(restricttobinary) { seeds2[i][j]=(seeds2[i][j]==1?1:0); }
			simseedcount+=seeds2[i][j];
		}
		if(traps[i][j]==0&&i%2==0)simseedcountlines+=seeds2[i][j];
		if(traps[i][j]==0&&i%2==1)simseedcountgaps+=seeds2[i][j];
		// Trap totals are cumulative across the run, because trap cells keep their value from step
		// to step.
		if(traps[i][j]==1)simtrapenergy+=seeds2[i][j];
		if(traps[i][j]==1&&i%2==0)simtrapenergylines+=seeds2[i][j];
		if(traps[i][j]==1&&i%2==1)simtrapenergygaps+=seeds2[i][j];
	}
	}
    // Swapping instead of copying makes seeds the new state; the old array becomes the next step's
    // buffer, and its first loop overwrites every cell of it.
    double[][] temp=seeds;
    seeds=seeds2;
    seeds2=temp;
}

/**
 * Only toggles the flag and repaints; seed values and counts are unchanged.
 */
void showseedsProcedure(){
	showseeds=!showseeds;
	f.repaint();
	renderframe.repaint();
}

void showtrapsProcedure(){
	showtraps=!showtraps;
	f.repaint();
	renderframe.repaint();
}

/**
 * Builds a new random grid from the current settings and logs a summary of the fill and seed and
 * trap counts.
 */
void fillStripeyProcedure(){
	// The size is read first, so the arrays are reallocated to the new dimensions before
	// fillstripey indexes them.
	updateSizeVariables();
	updateSundryVariables();
	fillstripey();
	f.repaint();
	renderframe.repaint();
	// Filled cells left is particlecount minus holecount, because holes are punched only in cells
	// first chosen as filled.
	display.append("\nRECT WIDTH:\tRECT HEIGHT:\tNUMBER OF CELLS:\tPROB. CELL FILLED:\tCELLS FILLED:\tPROB. HOLE PUNCHED:\tHOLES PUNCHED:\tFILLED CELLS LEFT:\n"+nx+"\t"+ny+"\t"+(nx*ny)+"\t"+p+"\t"+ particlecount+"\t"+ e+"\t"+ holecount+"\t"+(particlecount-holecount)+"\n"+"PROB. CELL SEEDED:\tNUMBER OF SEEDS:\tNUMBER OF ONES:\tSEEDS IN LINES:\tSEEDS IN GAPS:\n"+
		q+"\t"+ seedcount+"\t"+	onecount+"\t"+	seedcountlines+"\t"+	seedcountgaps+"\n"+
		"PROB. CELL TRAPPED:\tNUMBER OF TRAPS:\n"+
		r+"\t"+ trapcount+"\n");
}

/**
 * Fills the grid in one pass in column-major order. For each cell, the order of steps is: choose
 * filled or not, maybe punch a hole, maybe make a trap, then maybe seed. The number of random
 * draws per cell varies with the outcomes.
 */
void fillstripey(){
	// Resets every count and sim total, so logs after a fill start from zero.
	calculated=false;
	particlecount=0;
	holecount=0;
	seedcount=0;
	onecount=0;
	seedcountlines=0;
	seedcountgaps=0;
	simseedcount=0;
	simonecount=0;
	simseedcountlines=0;
	simseedcountgaps=0;
	simtrapenergy=0;
	simtrapenergylines=0;
	simtrapenergygaps=0;
	trapcount=0;
	step=0;


	// Clears the whole grid first; this is needed because trap-neighbour flags below are only ever
	// set, never cleared cell by cell.
	for(int i=0;i<nx;i++) {
	    for(int j=0;j<ny;j++){
			rectangle[i][j]=false;
			seeds[i][j]=0;
			traps[i][j]=0;
			trapneighbours[i][j]=0;
		}
	}
	for(int i=0;i<nx;i++) {
		for(int j=0;j<ny;j++){//X goes along, Y goes down screen// x, y, positive x right, positive y down


			// Even columns are always filled and odd columns are filled with probability p; on a
			// 10 by 10 grid with p 0.5 that is 50 cells plus about 25.
			if(Math.random()<p||i%2==0){//if PR OF BLOCK BEING FILLED HERE
						particlecount++;
			}else{
				// trapneighbours is left alone here, so a flag set by an earlier trap next to this
				// cell stays.
				rectangle[i][j]=false;
				seeds[i][j]=0;
				traps[i][j]=0;
				continue;
			}

			// A punched hole counts as a particle and as a hole, but the cell stays unfilled from
			// the clearing pass.
			if(Math.random()<e){//PR OF HOLE BEING PUNCHED HERE
						holecount++;
						continue;
			}
			rectangle[i][j]=true;
			// Each trap flags itself and its four in-range orthogonal neighbours, filled or not
			// and visited or not, which is what stepsim relies on when it sorts neighbours.
			if(Math.random()<r){//PR OF TRAP BEING HERE
				traps[i][j]=1;
				if(inRange(i,j))trapneighbours[i][j]=1;
				if(inRange(i,j+1))trapneighbours[i][j+1]=1;
				if(inRange(i,j-1))trapneighbours[i][j-1]=1;
				if(inRange(i+1,j))trapneighbours[i+1][j]=1;
				if(inRange(i-1,j))trapneighbours[i-1][j]=1;
				trapcount++;
			}else{
				traps[i][j]=0;
			}
			// Only non-trap cells can be seeded, so every trap starts with 0 energy.
			if(Math.random()<q&&traps[i][j]==0){//PR OF SEED BEING HERE

					seeds[i][j]=1;
					seedcount++;
					onecount++;
					if(i%2==0)seedcountlines++;
					if(i%2==1)seedcountgaps++;
				}else{
					seeds[i][j]=0;
				}
		}
	}
}

/**
 * True for valid indices, 0 to nx-1 and 0 to ny-1, of every model array.
 */
boolean inRange(int x, int y){
	if(x<0||x>=nx||y<0||y>=ny){return false;}else{return true;}
}



/**
 * A small proportional font for labels and cell values, and a monospaced one for the log, so its
 * columns line up.
 */
Font oursmallfont=new Font("Dialog",Font.PLAIN,10);
Font ourmonospacedsmallfont=new Font("Monospaced",Font.PLAIN,10);


/**
 * Returns the same label, so it can be used inline inside add calls.
 */
public JLabel setLabelFont(JLabel jl){ jl.setFont(oursmallfont); return jl; }


/**
 * Colour frame; the constructor fills it with a view built on this instance and keeps it on top.
 */
JFrame colorframe=new JFrame("Colours");

/**
 * Rendering frame around the grid panel; it is created in the constructor.
 */
JFrame renderframe;

/**
 * Puts a blank label in the right half, so a single component takes the same half-width as in the
 * two-component form.
 */
public JPanel colPan(JComponent j){return colPan(j,new JLabel(""));}

/**
 * One row, two equal columns: in the fraction area the left holds the line-source field and the
 * right holds the gap-source field.
 */
public JPanel colPan(JComponent j, JComponent k){
	JPanel cp=new JPanel(new GridLayout(1,2));
	cp.add(j); cp.add(k); return cp;
}

/**
 * Builds and shows three windows: the colour frame, the rendering frame and the main frame with
 * the log and control grid. Listeners are registered here, so nothing reacts to input before
 * construction ends.
 */
public Clusters() {

colorframe.setContentPane(new CompositeColorView(this));
colorframe.pack();
colorframe.setResizable(false);
// Only the main frame ends the program; closing the two floating frames does nothing.
colorframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
colorframe.setAlwaysOnTop(true);
colorframe.show();

// Created here rather than at its declaration; the save dialog and the handlers use it only after
// construction.
renderframe= new JFrame("Rendering");
renderframe.setResizable(false);

renderframe.setContentPane(grid);
// The panel's preferred size is 400 by 400, so pack sizes the rendering frame to fit it.
grid.setSize(400,400);
renderframe.pack();
renderframe.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
renderframe.setAlwaysOnTop(true);
renderframe.show();


// The first button field is not registered, so only these nine buttons and the two check boxes
// reach the handlers.
fillstripeytechnique.addActionListener(this);
showseedstechnique.addActionListener(this);
showtrapstechnique.addActionListener(this);
startsimulationtechnique.addActionListener(this);
stopsimulationtechnique.addActionListener(this);
clearthetexttechnique.addActionListener(this);
savetheimagetechnique.addActionListener(this);
reseedtechnique.addActionListener(this);
reseedalltechnique.addActionListener(this);
spreadaccordingtoneighbourstechnique.addItemListener(this);
spreadaccordingtoneighbourstechnique.setFont(oursmallfont);
restricttobinarytechnique.addItemListener(this);
restricttobinarytechnique.setFont(oursmallfont);

display.setFont(ourmonospacedsmallfont);
// A tab size of 25 spaces spreads the tab-separated log columns wide enough for their headers.
display.setTabSize(25);
JScrollPane s=new JScrollPane(display);
// GridLayout fills row by row, four per row, so the order of the add calls below decides where
// each control appears.
JPanel keypanel=new JPanel(new GridLayout(16,4));

JPanel displaypanel=new JPanel(new GridLayout(1,2));
displaypanel.add(s);

keypanel.add(setLabelFont(new JLabel("Rectangle width (width x height < 1,000,000,000):")));
keypanel.add(nxtechnique);

keypanel.add(setLabelFont(new JLabel("Rectangle height (width x height < 1,000,000,000):")));
keypanel.add(nytechnique);

keypanel.add(setLabelFont(new JLabel("Probability of cell being filled (0-1):")));

keypanel.add(ptechnique);
keypanel.add(setLabelFont(new JLabel("Probability of hole being punched (0-1):")));
keypanel.add(etechnique);
keypanel.add(setLabelFont(new JLabel("Probability of cell being seeded (0-1):")));
keypanel.add(qtechnique);
keypanel.add(setLabelFont(new JLabel("Probability of cell being trapped (0-1):")));
keypanel.add(rtechnique);
keypanel.add(setLabelFont(new JLabel("Simulation length (steps) (1-1,000,000,000):")));
keypanel.add(simulationlengthtechnique);
keypanel.add(setLabelFont(new JLabel("Display every x steps (1-1,000,000,000):")));
keypanel.add(displayeveryxstepstechnique);
keypanel.add(setLabelFont(new JLabel("Redistribute to centre fraction: (0-1)")));
keypanel.add(redistributetocentrefactortechnique);

// The restrict-to-binary box sits in the second column with blank labels around it, so the header
// pairs below fall in the third and fourth columns.
keypanel.add(setLabelFont(new JLabel("")));
keypanel.add(restricttobinarytechnique);
keypanel.add(setLabelFont(new JLabel("")));
keypanel.add(setLabelFont(new JLabel("")));

// The header pairs in the third and fourth columns label the sources: plain sites in a line or gap
// on the left, trap neighbours in a line or gap on the right.
keypanel.add(colPan(setLabelFont(new JLabel("SOURCE:")),setLabelFont(new JLabel("SOURCE:"))));
keypanel.add(colPan(setLabelFont(new JLabel("SOURCE:")),setLabelFont(new JLabel("SOURCE:"))));
keypanel.add(setLabelFont(new JLabel("")));
keypanel.add(setLabelFont(new JLabel("")));
keypanel.add(colPan(setLabelFont(new JLabel("site in line")),setLabelFont(new JLabel("site in gap"))));

keypanel.add(colPan(setLabelFont(new JLabel("trap neigh. in line")),setLabelFont(new JLabel("trap neigh. in gap"))));
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("trap in line")));
keypanel.add(setLabelFont(new JLabel("")));
// Trap destinations are reached only from trap-neighbour sources, so these rows keep the
// plain-site column blank and put their pair in the fourth column.
keypanel.add(colPan(fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE,fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_trap_part_from_trap_neighbour_");
fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_");
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("trap in gap")));
keypanel.add(setLabelFont(new JLabel("")));
keypanel.add(colPan(fraction_given_to_trap_part_gap_from_trap_neighbour_TECHNIQUE,fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_trap_part_gap_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_trap_part_gap_from_trap_neighbour_");
fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_");
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("site in line")));
// Plain-site destination rows carry both pairs: the third column for plain-site sources and the
// fourth for trap-neighbour sources.
keypanel.add(colPan(fraction_given_to_non_trap_part_TECHNIQUE,fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE));
fraction_given_to_non_trap_part_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_");
fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_FROMGAP_");
keypanel.add(colPan(fraction_given_to_non_trap_part_from_trap_neighbour_TECHNIQUE,fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_non_trap_part_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_from_trap_neighbour_");
fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_");
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("site in gap")));
keypanel.add(colPan(fraction_given_to_non_trap_part_gap_TECHNIQUE,fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE));
fraction_given_to_non_trap_part_gap_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_gap_");
fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_gap_FROMGAP_");
keypanel.add(colPan(fraction_given_to_non_trap_part_gap_from_trap_neighbour_TECHNIQUE,fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_non_trap_part_gap_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_gap_from_trap_neighbour_");
fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_");
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("trap neigh. in line")));
keypanel.add(colPan(fraction_given_to_trap_neighbour_TECHNIQUE,fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_");
fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_FROMGAP_");
keypanel.add(colPan(fraction_given_to_trap_neighbour_from_trap_neighbour_TECHNIQUE,fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_trap_neighbour_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_from_trap_neighbour_");
fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_");
keypanel.add(setLabelFont(new JLabel("DESTINATION:")));
keypanel.add(setLabelFont(new JLabel("trap neigh. in gap")));
keypanel.add(colPan(fraction_given_to_trap_neighbour_gap_TECHNIQUE,fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE));
fraction_given_to_trap_neighbour_gap_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_gap_");
fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_gap_FROMGAP_");
keypanel.add(colPan(fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TECHNIQUE,fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE));
fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_gap_from_trap_neighbour_");
fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setToolTipText("fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_");








keypanel.add(fillstripeytechnique);
keypanel.add(startsimulationtechnique);
keypanel.add(stopsimulationtechnique);
keypanel.add(showseedstechnique);
keypanel.add(showtrapstechnique);
keypanel.add(reseedtechnique);
keypanel.add(reseedalltechnique);

keypanel.add(clearthetexttechnique);
keypanel.add(savetheimagetechnique);

// The local p hides the fill-probability field p for the rest of the constructor; it is only the
// outer panel holding the log above the controls.
JPanel p=new JPanel(new BorderLayout());
p.add(displaypanel,BorderLayout.CENTER);
p.add(keypanel,BorderLayout.PAGE_END);
f.getContentPane().add(p);
// The main frame is sized directly rather than packed, so the 16 by 4 control grid shares 800 by
// 600 with the log.
f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
f.setSize(800,600);
f.show();
}

/**
 * Changes the grid size only when both fields parse to positive integers whose product is at most
 * 1,000,000,000 and at least one differs from the current size. New arrays are all zero and the
 * old model is dropped.
 */
private void updateSizeVariables(){
	int nxtemp=0;
	int nytemp=0;

	// A parse failure leaves 0, which the positive check below rejects.
	try{ nxtemp=Integer.parseInt(nxtechnique.getText()); } catch(Exception e){}
	try{ nytemp=Integer.parseInt(nytechnique.getText()); } catch(Exception e){}
	// The long product avoids int overflow: 50,000 by 50,000 wraps to a negative int and would
	// pass, but as a long it is 2,500,000,000 and is rejected.
	if(nxtemp>0&&nytemp>0&&(long)nxtemp*nytemp<=1000000000&&(nxtemp!=nx||nytemp!=ny)){
		// All five arrays are reallocated together, so every index loop over nx and ny stays in
		// bounds.
		nx=nxtemp; ny=nytemp;
		rectangle=new boolean[nx][ny];
		seeds=new double[nx][ny];
		seeds2=new double[nx][ny];//ONLY FOR SIMULATION
		traps=new int[nx][ny];
		trapneighbours=new int[nx][ny];
	}
}

/**
 * Writes every model value back to its field, so the fields always show what the model uses after
 * an action.
 */
void updateTextFields(){
	nxtechnique.setText(nx+"");
	nytechnique.setText(ny+"");
	ptechnique.setText(p+"");
	etechnique.setText(e+"");
	qtechnique.setText(q+"");
	rtechnique.setText(r+"");
	decayfactortechnique.setText(decayfactor+"");
	redistributetocentrefactortechnique.setText(redistributetocentrefactor+"");
	simulationlengthtechnique.setText(simulationlength+"");
	displayeveryxstepstechnique.setText(displayeveryxsteps+"");
	percentagetospreadtechnique.setText(percentagetospread+"");
	spreadaccordingtoneighbourstechnique.setSelected(spreadaccordingtoneighbours);
	restricttobinarytechnique.setSelected(restricttobinary);

fraction_given_to_non_trap_part_TECHNIQUE.setText(fraction_given_to_non_trap_part+""  );
fraction_given_to_non_trap_part_gap_TECHNIQUE.setText(fraction_given_to_non_trap_part_gap+""  );
fraction_given_to_trap_neighbour_TECHNIQUE.setText(fraction_given_to_trap_neighbour+""  );
fraction_given_to_trap_neighbour_gap_TECHNIQUE.setText(fraction_given_to_trap_neighbour_gap+""  );
fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE.setText(fraction_given_to_non_trap_part_FROMGAP+""  );
fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE.setText(fraction_given_to_non_trap_part_gap_FROMGAP+""  );
fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_neighbour_FROMGAP+""  );
fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_neighbour_gap_FROMGAP+""  );

fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_trap_part_from_trap_neighbour+""  );
fraction_given_to_trap_part_gap_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_trap_part_gap_from_trap_neighbour+""  );
fraction_given_to_non_trap_part_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_non_trap_part_from_trap_neighbour+""  );
fraction_given_to_non_trap_part_gap_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_non_trap_part_gap_from_trap_neighbour+""  );
fraction_given_to_trap_neighbour_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_trap_neighbour_from_trap_neighbour+""  );
fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TECHNIQUE.setText(fraction_given_to_trap_neighbour_gap_from_trap_neighbour+""  );
fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_part_from_trap_neighbour_FROMGAP+""  );
fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP+""  );
fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP+""  );
fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP+""  );
fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP+""  );
fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.setText(fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP+""  );
}

/**
 * Reads each setting from its field. Each scalar is accepted or ignored on its own; unparsable or
 * out-of-range text keeps the old value. The two fraction groups are all-or-nothing.
 */
void updateSundryVariables(){
	try{
	double ptemp=Double.parseDouble(ptechnique.getText());
	if( 0<=ptemp&&ptemp<=1&& p!=ptemp ) { p=ptemp; }
	} catch(Exception e){}
	try{
	double etemp=Double.parseDouble(etechnique.getText());
	// Here e is the hole-probability field; the catch parameter of the same name is in scope only
	// in its catch block.
	if( 0<=etemp&&etemp<=1&& e!=etemp ) { e=etemp; }
	} catch(Exception e){}
	try{
	double qtemp=Double.parseDouble(qtechnique.getText());
	if( 0<=qtemp&&qtemp<=1&& q!=qtemp ) { q=qtemp; }
	} catch(Exception e){}
	try{
	double rtemp=Double.parseDouble(rtechnique.getText());
	if( 0<=rtemp&&rtemp<=1&& r!=rtemp ) { r=rtemp; }
	} catch(Exception e){}
	try{
	double decayfactortemp=Double.parseDouble(decayfactortechnique.getText());
	if( 0<=decayfactortemp&&decayfactortemp<=1&& decayfactor!=decayfactortemp ) { decayfactor=decayfactortemp; }
	} catch(Exception e){}
	try{
	double redistributetocentrefactortemp=Double.parseDouble(redistributetocentrefactortechnique.getText());
	if( 0<=redistributetocentrefactortemp&&redistributetocentrefactortemp<=1&& redistributetocentrefactor!=redistributetocentrefactortemp ) { redistributetocentrefactor=redistributetocentrefactortemp; }
	} catch(Exception e){}
	try{
	// Zero or negative lengths are ignored, so the old value stays.
	int stemp=Integer.parseInt(simulationlengthtechnique.getText());
	if( 0<stemp&&stemp<=1000000000&& simulationlength!=stemp ) { simulationlength=stemp; }
	} catch(Exception e){}
	try{
	int dtemp=Integer.parseInt(displayeveryxstepstechnique.getText());
	if( 0<dtemp&&dtemp<=1000000000&& displayeveryxsteps!=dtemp ) { displayeveryxsteps=dtemp; }
	} catch(Exception e){}
	try{
	double percentagetospreadtemp=Double.parseDouble(percentagetospreadtechnique.getText());
	if( 0<=percentagetospreadtemp&&percentagetospreadtemp<=100&& percentagetospread!=percentagetospreadtemp ) { percentagetospread=percentagetospreadtemp; }
	} catch(Exception e){}

// All eight plain-site fractions parse before any is stored; one failed parse jumps to the catch
// and leaves all eight unchanged.
try{
double fraction_given_to_non_trap_part_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_gap_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_gap_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_gap_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_gap_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_gap_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_gap_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_gap_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_gap_FROMGAP_TECHNIQUE.getText());

// Each fraction must lie in 0..0.25, so four neighbours take at most 4 x 0.25 = 1 of the spread
// energy. One field set to 0.3 rejects the whole group, and updateTextFields then restores all
// eight.
if( 0<=fraction_given_to_non_trap_part_TEMP&&fraction_given_to_non_trap_part_TEMP<=0.25 &&
    0<=fraction_given_to_non_trap_part_gap_TEMP&&fraction_given_to_non_trap_part_gap_TEMP<=0.25 &&
    0<=fraction_given_to_trap_neighbour_TEMP&&fraction_given_to_trap_neighbour_TEMP<=0.25 &&
    0<=fraction_given_to_trap_neighbour_gap_TEMP&&fraction_given_to_trap_neighbour_gap_TEMP<=0.25 &&
    0<=fraction_given_to_non_trap_part_FROMGAP_TEMP&&fraction_given_to_non_trap_part_FROMGAP_TEMP<=0.25 &&
    0<=fraction_given_to_non_trap_part_gap_FROMGAP_TEMP&&fraction_given_to_non_trap_part_gap_FROMGAP_TEMP<=0.25 &&
    0<=fraction_given_to_trap_neighbour_FROMGAP_TEMP&&fraction_given_to_trap_neighbour_FROMGAP_TEMP<=0.25 &&
    0<=fraction_given_to_trap_neighbour_gap_FROMGAP_TEMP&&fraction_given_to_trap_neighbour_gap_FROMGAP_TEMP<=0.25
    ) {
fraction_given_to_non_trap_part=fraction_given_to_non_trap_part_TEMP;
fraction_given_to_non_trap_part_gap=fraction_given_to_non_trap_part_gap_TEMP;
fraction_given_to_trap_neighbour=fraction_given_to_trap_neighbour_TEMP;
fraction_given_to_trap_neighbour_gap=fraction_given_to_trap_neighbour_gap_TEMP;
fraction_given_to_non_trap_part_FROMGAP=fraction_given_to_non_trap_part_FROMGAP_TEMP;
fraction_given_to_non_trap_part_gap_FROMGAP=fraction_given_to_non_trap_part_gap_FROMGAP_TEMP;
fraction_given_to_trap_neighbour_FROMGAP=fraction_given_to_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_trap_neighbour_gap_FROMGAP=fraction_given_to_trap_neighbour_gap_FROMGAP_TEMP;
}} catch(Exception e){}

// The same all-or-nothing rule for the twelve trap-neighbour fractions, with the same 0.25 cap per
// value.
try{
double fraction_given_to_trap_part_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_trap_part_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_trap_part_gap_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_trap_part_gap_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_gap_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_gap_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TECHNIQUE.getText());
double fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());
double fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TEMP=Double.parseDouble(fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TECHNIQUE.getText());

if( 0<=fraction_given_to_trap_part_from_trap_neighbour_TEMP &&fraction_given_to_trap_part_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_trap_part_gap_from_trap_neighbour_TEMP &&fraction_given_to_trap_part_gap_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_non_trap_part_from_trap_neighbour_TEMP &&fraction_given_to_non_trap_part_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_non_trap_part_gap_from_trap_neighbour_TEMP &&fraction_given_to_non_trap_part_gap_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_trap_neighbour_from_trap_neighbour_TEMP &&fraction_given_to_trap_neighbour_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TEMP &&fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TEMP<=0.25 &&
0<=fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TEMP<=0.25 &&
0<=fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP<=0.25 &&
0<=fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TEMP<=0.25 &&
0<=fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP<=0.25 &&
0<=fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TEMP<=0.25 &&
0<=fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TEMP &&fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TEMP<=0.25
) {
fraction_given_to_trap_part_from_trap_neighbour=fraction_given_to_trap_part_from_trap_neighbour_TEMP;
fraction_given_to_trap_part_gap_from_trap_neighbour=fraction_given_to_trap_part_gap_from_trap_neighbour_TEMP;
fraction_given_to_non_trap_part_from_trap_neighbour=fraction_given_to_non_trap_part_from_trap_neighbour_TEMP;
fraction_given_to_non_trap_part_gap_from_trap_neighbour=fraction_given_to_non_trap_part_gap_from_trap_neighbour_TEMP;
fraction_given_to_trap_neighbour_from_trap_neighbour=fraction_given_to_trap_neighbour_from_trap_neighbour_TEMP;
fraction_given_to_trap_neighbour_gap_from_trap_neighbour=fraction_given_to_trap_neighbour_gap_from_trap_neighbour_TEMP;
fraction_given_to_trap_part_from_trap_neighbour_FROMGAP=fraction_given_to_trap_part_from_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP=fraction_given_to_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP=fraction_given_to_non_trap_part_from_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP=fraction_given_to_non_trap_part_gap_from_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP=fraction_given_to_trap_neighbour_from_trap_neighbour_FROMGAP_TEMP;
fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP=fraction_given_to_trap_neighbour_gap_from_trap_neighbour_FROMGAP_TEMP;
	}} catch(Exception e){}
}


/**
 * Only constructs the instance; the constructor shows the windows and registers the listeners.
 */
public static void main(String args[]){
	Clusters c=new Clusters();
}

}
