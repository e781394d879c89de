/*
 * Holds a glyph sheet image, an optional mirrored sheet, and each glyph's position on the sheet.
 * It draws one glyph by clipping the screen to that glyph's cell and offsetting the whole sheet.
 * The constructor lays glyphs out x per row, left to right, and drawGlyph reads those offsets and
 * the width table.
 */
package welrano;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// *******************************************************************************************
public class GlyphSet
{

public int 				currentWidth;
public int				glyphHeight;
public int				glyphCount;
public short[]				xOffsets;
public short[]				yOffsets;
public byte[]				glyphWidths;

private Image 				normalImage;
private Image 				flipImage;
private String				sheetName;
private boolean				canFlip;

	public GlyphSet (String fileName, int glyphAmount, int offX, int offY, int x, int glyphW, int glyphH, boolean shadowEffect,boolean flip, byte[] charWidths)
	{
		
		int j=0, count = 0, widths=0;
		this.sheetName = fileName;
		this.currentWidth = glyphW;
		this.glyphHeight = glyphH;
		this.glyphWidths = charWidths;
		this.glyphCount = glyphAmount;
		canFlip=flip;

	
		try
		{
			this.normalImage = Image.createImage("/welrano/png/"+ sheetName + ".png");
		if (canFlip)		
			this.flipImage = Image.createImage("/welrano/png/"+ sheetName + "_flip.png");
			else
			this.flipImage = null;
	
		} catch (Exception e) 
		{
		normalImage=null;
		flipImage=null;
		}

		if (glyphWidths != null) this.glyphCount = glyphWidths.length;

		xOffsets = new short[glyphCount];
		yOffsets = new short[glyphCount];
	
		// E.g. 4 glyphs at 24 px with x 4 give xOffsets 0,24,48,72 and every yOffset equal to
		// offY; a fifth glyph would start row 1 at y glyphH+offY.
		for (int i=0; i<glyphCount; i++)
		{
			yOffsets[i] = (short) (j*glyphH + offY);
			xOffsets[i] = (short) (widths + offX);
			if (glyphWidths!=null)
				currentWidth= glyphWidths[i];

			widths+=currentWidth;
			count ++;
			if (count > x-1)
			{
				widths = 0;
				count = 0;
				j += 1;
			}
		}
		System.gc();
	}

	public final void drawGlyph(Graphics g,int charIndex, int x, int y,	 int flip, int alignment)
	{
		if (glyphWidths != null) currentWidth = glyphWidths[charIndex];
		// The high nibble aligns horizontally and the low nibble vertically: 1 centres, and 2 puts
		// the cell's right or bottom edge at the anchor.
		byte hAlign = (byte)((alignment >> 4) & 0x0F);
		byte vAlign = (byte)((alignment) & 0x0F);

		if (hAlign == 1)
		{
			x = x - (currentWidth >> 1);
		}
		else if (hAlign == 2)
		{
			x = x - (currentWidth ); 
		}

		if (vAlign == 1)
		{
			y = y - (glyphHeight >> 1);
		}
		else if (vAlign == 2)
		{
			y = y - (glyphHeight);
		}
	
		try
		{
		// With flip nonzero and no mirrored sheet, nothing is drawn; any failure is ignored, and
		// the clip is then reset to the full 176x208 screen.
		g.setClip(x, y, currentWidth, glyphHeight);

		if (flip == 0)
			g.drawImage(normalImage, x - xOffsets[charIndex], y - yOffsets[charIndex], Graphics.TOP | Graphics.LEFT);
		else 
		if (canFlip)
			g.drawImage(flipImage, x - xOffsets[charIndex], y - yOffsets[charIndex], Graphics.TOP | Graphics.LEFT);

		}catch (Exception e) {};
		g.setClip(0, 0, 176, 208);
	}	

}
