package welrano;

import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// *******************************************************************************************
public class WelranoCanvas extends FullCanvas
{
//***********************************************************************************************
private WelranoMIDlet				midlet;
//STATE VAR
public byte 						screenState=0;

//AUXILIARES PARA ANIMACION ***************************************************************
public static int 					pageIndex=0;
/**
 * shkFrame swings between -2 and 2; shkTic is its step and flips sign once the frame passes 1 in
 * either direction.
 */
private static int					shkFrame=0;
private static int					shkTic=1;
public static boolean				shk=false;	
/**
 * Toggled on every paint. drawText moves the shake only while this is true, so the shake steps
 * every second frame.
 */
public static boolean				animTick=true;	
public static boolean				isReady=false;
public static boolean				isPaused=false;

// fuentes y data adjunta  *********************************************************************
public static final byte[] glyphWidths=
{
	5,5,5,5,5,5,5,5,5,5,
	5,5,4,5,4,5,5,5,3,5,
	5,4,7,5,5,5,5,5,5,5,
	5,7,7,5,5,5,5,5,4,5,
	5,5,9,9,3,4,4,3,7,4,
	5,5,4,4,5
};	

public static final byte[] letterWidths=
{	
	11,9,11,10,11,9,11,12,11,11,
	15,14,13,15,14,13,15,16,9,10,
	16,14,19,16,14,13,14,15,11,13,
	16,15,20,16,16,14,14,9,7,9,
	12,12,11,11,5

};

/**
 * Both small fonts share one width table and keep all 55 glyphs in one row, 8 px tall. GlyphSet
 * takes the glyph count from the width table, so letterFont holds 45 glyphs (the length of letterWidths), 5
 * per row, 15 px tall.
 */
public static final GlyphSet mainFont = new GlyphSet ("a",55,0,0,55, 5,8,true, false, glyphWidths);
public static final GlyphSet altFont  = new GlyphSet ("a2",55,0,0,55, 5,8,true, false, glyphWidths);
public static final GlyphSet letterFont  = new GlyphSet ("ag",55-11,0,0,5, 7,15,true, false, letterWidths);
//******************************************************************************************
public PollThread 					keyRepeat;

//herramientas de dibujo animacion ******************************************************
public ClockThread					clock;
public Image splashSb2=null;

public WelranoCanvas(WelranoMIDlet midlet)
{
	this.midlet=midlet;

	//STATE VAR INICIAL
	screenState=0;
	// The clock runs at 80 ms and key polling every 30 ms. A failing thread start is ignored, so
	// the canvas is still built.
	clock=new ClockThread (this, 80);
	keyRepeat=new PollThread(this );
	keyRepeat.delay=30;
	try
	{
		keyRepeat.start();
	 }
	catch (RuntimeException c)
	{
	}
}

/**
 * Only states 0 and 1 draw; any other screenState leaves the frame untouched. A runtime error in
 * the game screen drops that frame instead of ending paint.
 */
protected void paint(Graphics g)
{
animTick=!animTick;		
	switch (screenState)
	{
		case 0:	clock.paused=false;
		try
		{
     	midlet.gameScreen.paintScreen(g);
		}
		catch (RuntimeException e)
		{
		}
		break; //gamescreen 
		case 1: 
   	clock.paused=false;
     midlet.gameScreen2.paint(g);
		break;//gameworld

	}
}

/**
 * Clears gameScreen.image and loads the splash only once. It then paints the splash centred
 * on a black 176x208 screen and restores the caller's colour.
 */
public final void drawSplash(Graphics g,int i)
{
	if (midlet.gameScreen!=null&&midlet.gameScreen.image!=null)
	midlet.gameScreen.image=null;

	if (splashSb2==null)	
	try
	{
	 splashSb2=Image.createImage("/welrano/png/ss2.png");
	} catch (IOException e) 
	{
	splashSb2=null;
	}
	
	clock.paused=false;
	clock.setInterval(80);

	 int  corrOut=g.getColor();
	 g.setColor(0);
	 g.fillRect(0,0,176,208);
	 g.drawImage(splashSb2,88 ,104,Graphics.HCENTER | Graphics.VCENTER);

	 g.setColor(corrOut);
}

/**
 * In state 0 key presses go to gameScreen; releases and repeats are handled only in state 1.
 */
protected void keyPressed(int keyCode)
{
	switch (this.screenState)
	{
		
		case 0:	this.midlet.gameScreen.handleKey(keyCode);
		break;
		case 1: try{this.midlet.gameScreen2.handleKey(keyCode);}
		catch (RuntimeException ce)
		{
		}
		break;
	}
}

public final int mapKey(int keyCode)
{
	// Raw codes -6 and -7 bypass getGameAction and map to 52 and 54.
	return (keyCode == -6) ? 52 : (keyCode == -7) ? 54 : getGameAction(keyCode);
}

protected void keyReleased(int keyCode)
{
	switch (this.screenState)
	{
		
		case 1: this.midlet.gameScreen2.clearInput(keyCode);
		break;
		
	}
}

public void handleRepeat(int keyCode)
{
	switch (this.screenState)
	{
		
		case 1: this.midlet.gameScreen2.handleAction(keyCode);
		break;
		
	}
}

/**
 * Splits abs(value) into decimal digits, dropping the sign. With padded true the result is
 * always 5 long and zero-padded. Otherwise only the significant digits are kept, e.g. 305 gives
 * {3,0,5} and 0 gives an empty array.
 */
public static final byte[] toDigits(int value, boolean padded)
{
	int start = 0;
	byte digits[] = {0,0, 0, 0 ,0};
	
	int temp = Math.abs(value);
	
	if (temp > 0)
	{
		if (temp > 9999)
		{
			digits[0] = (byte)(temp / 10000);
			temp -= digits[0] * 10000;	
			if (!padded) start = 5;
		}
		if (temp > 999)
		{
			digits[1] = (byte)(temp / 1000);
			temp -= digits[1] * 1000;
			if ((!padded) && (start==0)) start = 4;
		}
		if (temp > 99)
		{
			digits[2] = (byte)(temp / 100);
			temp -= digits[2] * 100;
			if ((!padded) && (start==0)) start = 3;
		}
		if (temp > 9)
		{
			digits[3] = (byte)(temp / 10);
			temp -= digits[3] * 10;
			if ((!padded) && (start==0)) start = 2;
		}
		
		digits[4] = (byte) temp;
		if ((!padded) && (start==0)) start = 1;
	}

	if (!padded)
	{
		byte[] digits2 = new byte[start];
		
		int s = 0;
		for (int i = (5-start);i<5;i++)
		{
			digits2[s] = digits[i];
			s++;
		}
		return digits2;
	}
	
	else
	return digits;
}
/**
 * Byte 100 is a 4 px space; other bytes index the font's width table. Glyphs overlap by offset px
 * (1, or 2 for letterFont). align packs the alignment: the high nibble is horizontal (1 centre,
 * 2 ending at anchorX) and the low nibble is vertical, passed on to drawGlyph. 16 centres
 * horizontally.
 */
public static final void drawText(Graphics g, byte[] text,int anchorX, int anchorY, byte align,boolean large, boolean alt)
{	
// avance del temblor (shake) de los caracteres 42 y 43
	if (WelranoCanvas.shk)
	{
		if (animTick)
		{
		if (Math.abs(shkFrame)>1)
		shkTic=-shkTic;
		shkFrame+=shkTic;
		}
	}
	
	int  strLength = text.length;
	int xx =  -1; // posicion del ultimo espacio
	int textWidth = 0, xStart = 0;
	int distance, offset = 1;
	int speCont=0;
	int hybCont=0;
	GlyphSet font;
	if (large)
	{
		font = letterFont;
		offset = 2;
	}
	else
	if (alt)
	{	
		font = altFont;
	}
	else
	{		
		font = mainFont;
	}
	int x=0;
	try
	{
	for ( x =0; x < strLength ; x++)
	{
		// A 42 anywhere in the text blocks line splitting.
		if (text[x]==42)
		{
		speCont=1;
		distance= font.glyphWidths[text[x]];
		textWidth += (distance - offset);
		}
		else if (text[x]==100)
		{
		textWidth += 4;
		xx=x;
		}
		else
		{
		distance= font.glyphWidths[text[x]];
		textWidth += (distance - offset);
		}
	}
	}
	catch (RuntimeException ce)
	{
		System.out.println("falla caracter nº "+x);
		// A byte outside the width table stops measuring; the width counted so far plus 4 is used.
		textWidth += 4;
	}
	// Wider than the 176 px screen with a space past the first byte: split at the first space from
	// the middle on, or else at the last space found while measuring. The space starts the second
	// half. Each half goes (glyphHeight+3)/2 px above or below anchorY and may split again.
	if ((textWidth>176)&&(xx>0)&&(speCont==0))	//parte la linea en dos en un espacio
	{
		for (int a=strLength>>1;a<strLength ;a++)
		{
			if (text[a]==100)
			{
			xx=a;
			break;
			}
			}
		byte m1[]=new byte[xx];
		byte m2[]=new byte[strLength-xx];
		for (int r=0;r< xx;r++)
		m1[r]=text[r];
		for (int r=0;r < strLength-xx;r++)
		m2[r]=text[r+xx];
		
		WelranoCanvas.drawText(g,m1,anchorX,anchorY-((font.glyphHeight+3)>>1),align,large,alt);				
		WelranoCanvas.drawText(g,m2,anchorX,anchorY+((font.glyphHeight+3)>>1),align,large,alt);
	}
	else
	{

	byte hAlign = (byte)((align >> 4) & 0x0F);
	byte vAlign = (byte)((align) & 0x0F);
	
	switch (hAlign)
	{
		case 1: { xStart	= -(textWidth >> 1);}break;
		case 2: { xStart = -textWidth;}
	}


	int auxVal=0;
	 byte aux=vAlign;
	
	for (int i =0; i < strLength ; i++)
	{
		 byte n=0;
	try
	{	
		 n = text[i];
	}
	catch (RuntimeException ce)
	{
	System.out.println("fallo pintando char "+i);
	ce.printStackTrace();
	}
		switch ( n )
		{
			case 100:
			{	
				xStart+= 4;
			}
			 break;	
			
			default:
			{
					// With shake on, glyph 42 moves right by shkFrame and 43 moves the opposite
					// way; all others stay put.
					if (WelranoCanvas.shk)
					{
					if ((n==42)||(n==43))
						{											
						if (n==43)
						auxVal=-shkFrame;
						else
						auxVal=shkFrame;
						}
						else
						auxVal=0;
					}
				font.drawGlyph(g,n, anchorX +xStart+auxVal,anchorY,0,aux);
				distance= font.glyphWidths[n];
				 xStart += (distance - offset);
			}
		}
	}

	}
}	

/**
 * Draws text entry 33, or 32 when transparent, centred at x 88, y 156.
 */
public static final void drawMessage(Graphics g,boolean transparent)
{
	int	y = 156;
	int	w = 176;
	int	h = 49;

	byte[]	s=new byte[1];
	s[0] = 5;
	byte[]	str = WelranoMIDlet.textBank.getEntry((short)33);
	if (transparent) str = WelranoMIDlet.textBank.getEntry((short)32);
	drawText(g, str, 88, 156 , (byte)16, false, false);
}

/**
 * Draws linesPerPage chunks from y top, each line lineHeight px lower, anchored at x 88.
 * pageIndex selects the page. Returns true once this page holds the last chunk,
 * e.g. with 7 chunks at 3 per page, page 2 draws one line.
 */
public static final boolean drawPage(Graphics g,byte[] string,int top,int linesPerPage,int lineLength,int	lineHeight, byte align, boolean alt)
{
	
	boolean end = false;
	byte[][] strings = splitPages(string,lineLength );
	for (int i=0; i<linesPerPage; i++)
	{

		if (i+(pageIndex*linesPerPage) < strings.length)
		{
		
		byte[]	q = strings[i+(pageIndex*linesPerPage)];
		try
		{
		drawText(g, q, 88,top+(lineHeight*i), align, false, alt);
		} catch (RuntimeException ce)
		{
			
		}
	}	
	else 
		end=true;
	}
	if ((pageIndex+1) * linesPerPage >= strings.length)
	end=true;
	
	return end;
}

/**
 * Cuts the text into chunks of at most maxLength bytes, each ending after the last space (100) in
 * its window, with the space kept. E.g. maxLength 10 with a space at 8: the first chunk is bytes 0-8
 * and the next search starts at 19. The text must be longer than maxLength and hold a space within
 * every window, or indexing fails.
 */
public static final byte[][] splitPages(byte[] text, int maxLength)
{

	int strLength	= text.length;
	int[] blanks = new int[ (strLength / maxLength ) + 5];

	int offset = 0 + maxLength;
	
	int index = 0;
	
	while (offset < strLength)
	{	
		while (text[offset] != 100)
		offset--;
	int q=offset+1;
	blanks[index] = q;
	index++;

	offset = q + maxLength;

		
	// Once the next window passes the end, the remainder becomes the last chunk.
	if (offset > (strLength-1))
	{
		blanks[index] = strLength;
		index++;
		}
	}
	
	byte[][] strings = new byte[index][];
	strings[0] = copyRange(text, 0, blanks[0]);

	for (int i=1; i<index; i++)
	{
	strings[i] = copyRange(text, blanks[i-1], blanks[i]);
	}
	
	return strings;
}

/**
 * Copies the bytes of source from index from up to, not including, index to.
 */
public static final byte[] copyRange(byte[] source, int from, int to)
{
	byte[] result = new byte[to-from];
	
	int s = 0;
	for (int i=from; i<to; i++)
	{
		result[s] = source[i];
		s++;
	}
	
	return result;
}

// concatena dos textos; con shake los envuelve entre las marcas {43,100} y {100,42}
public static final byte[] joinText(byte str1[], byte str2[], boolean shake)
{
	byte tag1[]={100,42};
byte tag2[]={43,100};
	byte tagInsert[]={100};
	byte result[];
	
	int l1 = str1.length;
	int l2 = str2.length;
	
	result = new byte[l1 + l2];
	
	for (int i=0; i<l1;i++)
	result[i]=str1[i];
	for (int i=0; i<l2 ;i++)
	result[i+l1]=str2[i];
	
	if (shake)
	result=joinText(joinText(tag2,result,false), tag1,false );
	
return result;
}

}
