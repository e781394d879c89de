/*
 * Paints a vertically scrolling backdrop: a colour fill, two columns of tiles from a four-glyph
 * sheet with the right column flipped, and a strip image tiled down the screen. initialize must
 * run before paintBackground, which reads the sheet and strip that initialize loads; yScroll and
 * corrY set the offsets.
 */
package welrano;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// *******************************************************************************************
public class Backdrop
{
//ATRIBUTOS PARA LABOR DE DIBUJO
private GlyphSet				rows;

private GameScreen2				host;
private Image					back=null;
public	static int				activo=0;

public int						off=0;
public int						spe=0;
public int						las=0;
private int						cameraY=0;
private int						cameraX=0;
public	int						vel=0;
public	int						dir=0;
public	int						lcy=0;
public	int						corrY=0;
public	int						yScroll=40;

public int						limiteScroll;
private byte[][]				rw;
  	

	public Backdrop(GameScreen2 host)
	{
		this.host = host;
		activo=0;
		randRow();
	}

	public final void randRow()
	{
	rw=new byte[2][8];
	for (int y=0;y<2;y++)
	{
	for (int x=0;x<4;x++)
	{
		 // The unsigned shift keeps the value non-negative, so each index is 0 to 3 (e.g. 80 gives
		 // 80/25 = 3), and the copy at x+4 repeats the first four slots.
		 byte row=(byte)((	((WelranoMIDlet.random.nextInt()>>>1))%99)/25);
		 rw[y][x]=row;
		 rw[y][3+x+1]=row;
	}
	}
	}

	public final void initialize()
	{
		
		corrY=0;
		lcy=0;
		yScroll=40;
		limiteScroll = 1000000000;
		rows = new GlyphSet ("p",4,0,0,4,24,72,true,true,null);
	// back
			try
	{
		back = Image.createImage("/welrano/png/s.png");
	} catch (IOException e) 
	{
	back=null;
	}
	}

	public final void paintBackground(Graphics g)
	{
	
		int sheight=back.getHeight();

		int RowLength=208/sheight+1;
		int Width=rows.currentWidth;
		int c=13792819;
		int OffLocX=(5);
		int OffLocY=rows.glyphHeight-60;
		int auxX=0;
		 g.setColor(c);
		 g.fillRect(0,0,176, 208);
		
		int bY=yScroll;

		for (int i=0;i<8;i++) 
		{
			int q= (i-5)*60;
		 auxX=(bY+q);
		 if (auxX+rows.glyphHeight+OffLocY>-1&&auxX<208)
		{
			byte b1=rw[0][i];
			rows.drawGlyph(g,b1,0,auxX,0,0);
			byte b2=rw[1][i];
			rows.drawGlyph(g,b2,176,auxX,-1,32);
	}
	}
	
	// desplazamiento vertical ajustado a la altura de la imagen
	int wrapY=-corrY/sheight*sheight+corrY;
	// Copies start one height above the top and are shifted by corrY mod sheight, so together they
	// cover all 208 px.
	for(int i = 0; i < RowLength; i++)
	{
	g.drawImage(back,Width,(i-1)*sheight+wrapY,Graphics.TOP | Graphics.LEFT);
	}
	}
 }
