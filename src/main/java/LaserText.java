/*
 * Shows configured texts one at a time with a sweeping beam reveal. initParam reads applet
 * parameters into vect as eight entries per text; init builds two offscreen images and starts a
 * thread whose run calls repaint on a timer. Each paint draws the current text into img, copies
 * the part left of column x into img2, then scans column x of the grabbed pixels and draws beams
 * from x to the right edge for each run of text pixels; x advances by speed2 until it passes the
 * width, then the next text follows. A click opens the current text's URL, and a press held for a
 * second opens LaserAbout.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.ImageObserver;
import java.awt.image.PixelGrabber;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

//-------------------------------------------------------------
// レーザー風テキスト表示
//-------------------------------------------------------------
public class LaserText extends Applet
		implements Runnable, MouseListener {
	Color color, color1, color2, bgc;	// 色指定
	Image img, img2;						// オフスクリーン
	Graphics gBuf, gBuf2;				// オフスクリーン
	PixelGrabber pix;						// ピクセル参照クラス
	Dimension dim;							// スクリーンサイズ
	/**
	 * Eight entries per text: text, size, style, text colour, marker colour, line colour, target
	 * window, URL or null; entry k of text n sits at n*8+k.
	 */
	Vector vect;							// 表示されるテキストの内容格納用
	/**
	 * paint advances this and wraps it to 0 at max.
	 */
	int txCnt;								// 表示しているテキスト番号
	/**
	 * Row-major RGB of img, so point (x, y) is at y*width + x.
	 */
	int[] pixels;							// ピクセルデータ
	/**
	 * Beam column: left of it the finished text is shown, beams run from it rightward.
	 */
	int x;									// Ｘ座標
	int speed1;								// スレッドスピード
	int speed2;								// レーザービームスピード
	int wait;								// 待ち時間
	/**
	 * When 0, paint only fills the background.
	 */
	int max;									// テキスト数
	Thread t;
	boolean abtFlag;						// Aboutボタン表示フラグ
	Date d1, d2;							// マウス押し続け時間計測用
	/**
	 * Non-null while an About frame is open, which blocks opening a second one.
	 */
	LaserAbout abt;						// Aboutプログラム

//-------------------------------------------------------------
// 初期化処理
//-------------------------------------------------------------
	public void init() {
		addMouseListener(this);		// マウスリスナー登録
		abt = null;
		txCnt=0;

		dim = getSize();
		// Must run before the thread starts, since paint relies on bgc, the speeds and vect.
		max = initParam();			// パラメータの設定
		img = createImage(dim.width, dim.height);
		img2 = createImage(dim.width, dim.height);
		gBuf = img.getGraphics();
		gBuf2 = img2.getGraphics();
		// Sized to receive a grab of the whole image.
		pixels = new int[dim.width * dim.height];

		x = 0;
		t = new Thread(this);
		t.start();
	}

//-------------------------------------------------------------
// スレッドメイン
//-------------------------------------------------------------
	public void run() {
		for (;;) {
			// この描画でテキストを表示し終える場合は待ち時間分、それ以外はスレッドスピード分遅らせる
			int sleep = (x >= dim.width) ? wait : speed1;
			repaint();
			// destroy interrupts the thread, which ends this loop.
			try{ Thread.sleep(sleep); }catch (InterruptedException e) { return; }catch (Exception e) {} 
		}
	}

//-------------------------------------------------------------
// 終了処理
//-------------------------------------------------------------
	public void destroy() {
		t.interrupt();				// スレッド停止
	}

//-------------------------------------------------------------
// 再描画
//-------------------------------------------------------------
	public void update(Graphics g) {
		// Skips the default background clear; each paint covers the whole area by itself.
		paint(g);
	}

//-------------------------------------------------------------
// 画面表示
//-------------------------------------------------------------
	public void paint(Graphics g) {
		// テキストがない場合は背景色のみ表示
		if(max == 0) {
			g.setColor(bgc);
			g.fillRect(0,0,dim.width,dim.height);
			return;
		}
		// 表示する文字列を設定
		String text = (String)vect.elementAt(txCnt*8);
		// 文字サイズを設定
		int size = ((Integer)vect.elementAt(txCnt*8+1)).intValue();
		// 書体を設定
		int style = ((Integer)vect.elementAt(txCnt*8+2)).intValue();
		// Ｆｏｎｔクラス作成
		Font font = new Font("Serif",style,size); 
		// 文字色設定
		Color color = (Color)vect.elementAt(txCnt*8+3);
		// マーカーの色設定
		Color color1 = (Color)vect.elementAt(txCnt*8+4);
		// ライン色設定
		Color color2 = (Color)vect.elementAt(txCnt*8+5);

		// Both buffers are rebuilt every frame: img holds only the plain text, img2 the composed
		// frame.
		gBuf.setColor(bgc);
		gBuf2.setColor(bgc);
		gBuf.fillRect(0,0,dim.width,dim.height);
		gBuf2.fillRect(0,0,dim.width,dim.height);
		gBuf.setColor(color);
		gBuf2.setColor(color);
		gBuf.setFont(font);
		// The baseline sits at y = size, so a size-30 text has its baseline 30 pixels from the
		// top.
		gBuf.drawString(text,0,size);

		// Copies columns 0 to x-1 of the plain text; at x = 0 the width is zero and nothing is
		// copied.
		gBuf2.drawImage(img,0,0,x,dim.height,0,0,x,dim.height,this);

		// The text only changes when x returns to 0, so one grab per text keeps pixels valid for
		// the whole sweep.
		if(x == 0) {
			pix=new PixelGrabber(img, 0, 0, dim.width, dim.height, pixels, 0, dim.width);
			try {
				pix.grabPixels();
			} catch (InterruptedException ex) {
				System.err.println("interrupted waiting for pixels!");
				return;
			}
			if ((pix.getStatus() & ImageObserver.ABORT) != 0) {
				System.err.println("image fetch aborted or errored");
				return;
			}
		}

		// Last frame of a text: the copy above already covered the full width, so img2 is shown
		// and the sweep restarts with the next text.
		if(x >= dim.width) {
			g.drawImage(img2,0,0,this);
			x = 0;
			txCnt++;
			// 最後のテキストの場合最初から表示
			if(txCnt >= max)
				txCnt = 0;
			return;
		}

		// マーカー表示
		int i =-1,j =0;

		// Walks column x top to bottom; i holds the first row of the current run of non-background
		// pixels, or -1 outside a run.
		while(j < dim.height) {
			Color c = getcolor(x,j);
			if(c.equals(bgc)) {								// 背景色か？
				if(i != -1) {									// マーカー表示が開始されているか？
					// Run length minus one: rows 10 to 12 end at j = 13, giving 13 - 10 - 1 = 2.
					int i2 = j - i -1;						// マーカー表示サイズ
					// マーカー表示パターン
					if(i2 < 2) {
						// Runs of one or two rows get a single marker-colour band from one row
						// above to one row below.
						gBuf2.setColor(color1);
						gBuf2.fillRect(x,i-1,dim.width-x,i2+3);
						gBuf2.setColor(color);
					} else if(i2 < 6) {
						// i2 from 2 to 5: one-pixel line-colour edges above and below, text colour
						// between.
						gBuf2.setColor(color2);
						gBuf2.drawLine(x,i-1,dim.width,i-1);
						gBuf2.drawLine(x,j,dim.width,j);
						gBuf2.setColor(color);
						gBuf2.fillRect(x,i,dim.width-x,i2+1);
					} else if(i2 < 10) {
						// i2 from 6 to 9: two-pixel line-colour borders with a text-colour core.
						gBuf2.setColor(color2);
						gBuf2.fillRect(x,i-1,dim.width-x,2);
						gBuf2.fillRect(x,j-1,dim.width-x,2);
						gBuf2.setColor(color);
						gBuf2.fillRect(x,i+1,dim.width-x,i2-2);
					} else {
						// i2 of 10 or more: marker bands outside, line bands inside, and a core of
						// i2-6 rows from i+3, e.g. 4 rows for i2 = 10.
						gBuf2.setColor(color1);
						gBuf2.fillRect(x,i-1,dim.width-x,2);
						gBuf2.fillRect(x,j-1,dim.width-x,2);
						gBuf2.setColor(color2);
						gBuf2.fillRect(x,i+1,dim.width-x,2);
						gBuf2.fillRect(x,j-3,dim.width-x,2);
						gBuf2.setColor(color);
						gBuf2.fillRect(x,i+3,dim.width-x,i2-6);
					}
					// The next non-background pixel starts a new run.
					i = -1;
				}
			} else {												// 背景色以外
				if(i == -1)
					i = j;
			}
			j++;
		}
		g.drawImage(img2,0,0,this);

		// With width 300 and speed2 2, a text takes 150 beam frames before its final frame.
		x+=speed2;							// レーザービームの表示位置を移動
	}

//-------------------------------------------------------------
// Ｘ、Ｙ座標の色を取得
//-------------------------------------------------------------
	private Color getcolor(int x,int y) {
		// Any index outside pixels is caught below and yields the fixed colour.
		try {
			// pixels holds default RGB, so alpha is dropped and only the colour is compared with bgc.
			int v = pixels[dim.width*y + x];
			return (new Color((v >> 16) & 0xff, (v >> 8) & 0xff,v & 0xff));
		} catch (Exception e) {
			// 画面外は暗いグレーにする
			return (new Color(1,1,1));
		}
	}

//-------------------------------------------------------------
// 特殊文字処理
//-------------------------------------------------------------
	private String textCheck(String text) {
		// Escapes: two backslashes give one, a backslash with u or U and four hex digits gives
		// that character, and a backslash before any other character drops both.
		String str = "";

		try {
			int i;

			int max = text.length();
			for(i=0 ; i<max && i >= 0 ; i++) {
				char c = text.charAt(i);
				if(c != '\\')
					str += c;
				else {
					i++;
					c = text.charAt(i);
					if(c == '\\')
						str += c;
					else if(c == 'u' || c == 'U') {
						String s = text.substring(i+1,i+5);
						str += (char)Integer.parseInt(s, 16);
						i+=4;
					}
				}
			}
		} catch (Exception e) {
			// A trailing backslash or a short or bad escape throws, and the raw text is used
			// unchanged.
			return text;
		}
		return str;
	}

//-------------------------------------------------------------
// パラメータの初期設定
//-------------------------------------------------------------
	private int initParam() {
		int i;
		Color c1, c2, c3;
		// Defaults for text 0; each later text inherits the previous text's value when its own
		// parameter is absent or invalid.
		Color prev_color = Color.white;
		Color prev_color_a = new Color(0x6e, 0x6e, 0xff);
		Color prev_color_b = new Color(0xaa, 0xaa, 0xff);
		int prev_style = 0;
		int prev_size = 30;
		String prev_url=null;
		String prev_window = "_top";

		try {
			// A missing ABOUT gives null and an exception, which enables the frame; only exactly
			// NONE disables it.
			if(this.getParameter("ABOUT").equals("NONE"))
				abtFlag = false;
			else 
				abtFlag = true;
		} catch (Exception e) {
			abtFlag = true;
		}

		try {
			// Hex digits without prefix, taken as RGB.
			bgc = new Color(Integer.parseInt(this.getParameter("BGCOLOR"), 16));
		} catch (Exception e) {
			bgc = Color.black;
		}

		try {
			// Integer.decode accepts decimal, 0x hex and leading-zero octal, so 010 gives 8.
			speed1 = Integer.decode(this.getParameter("SPEED")).intValue();
		} catch (Exception e) {
			speed1 = 10;
		}

		try {
			speed2 = Integer.decode(this.getParameter("SPEED2")).intValue();
		} catch (Exception e) {
			speed2 = 2;
		}

		try {
			wait = Integer.decode(this.getParameter("WAIT")).intValue();
		} catch (Exception e) {
			wait = 500;
		}

		// Room for three texts, growing by one text's eight entries.
		vect = new Vector(24, 8);

		// Reading stops at the first missing TEXT index, so a gap hides every later text; the
		// index reached is the count.
		for(i=0 ; i<10000 ; i++) {
			// パラメータから文字列取得
			String text;
			try {
				String s = this.getParameter("TEXT" + i);
				s.equals("");		// 未指定(null)なら例外
				text = textCheck(s);
			} catch (Exception e) {
				return (i);
			}
			// パラメータから文字サイズを取得
			int size;
			try {
				size = Integer.decode(this.getParameter("SIZE" + i)).intValue();
			} catch (Exception e) {
				size = prev_size;
			}
			// パラメータから色指定を取得
			try {
				// The three colours move together: if any fails, all three come from the previous
				// text.
				c1 = new Color(Integer.parseInt(this.getParameter("COLOR" + i), 16));
				c2 = new Color(Integer.parseInt(this.getParameter("COLOR_A" + i), 16));
				c3 = new Color(Integer.parseInt(this.getParameter("COLOR_B" + i), 16));
			} catch (Exception e) {
				c1 = prev_color;
				c2 = prev_color_a;
				c3 = prev_color_b;
			}
			// パラメータから文字の修飾を取得
			int style;
			try {
				int s = Integer.decode(this.getParameter("STYLE" + i)).intValue();
				// BOLD is 1 and ITALIC 2, so 3 gives bold italic; any other number gives plain.
				if(s == Font.BOLD)
					style = Font.BOLD;
				else if(s == Font.ITALIC)
					style = Font.ITALIC;
				else if(s == Font.BOLD + Font.ITALIC)
					style = Font.BOLD + Font.ITALIC;
				else 
					style = Font.PLAIN;
			} catch (Exception e) {
				style = prev_style;
			}

			// パラメータからジャンプ先のＵＲＬを取得
			String sURL;
			try {
				sURL = this.getParameter("URL" + i);
				sURL.equals("");		// 未指定(null)なら例外
			} catch (Exception e) {
				sURL = prev_url;
			}
			// パラメータからジャンプ先のウィンドウを取得
			String window;
			try {
				window = this.getParameter("TARGET" + i);
				window.equals("");		// 未指定(null)なら例外
			} catch (Exception e) {
				window = prev_window;
			}
			// This order must match the n*8+k offsets read by paint and mouseClicked.
			vect.addElement(text);
			vect.addElement(new Integer(size));
			vect.addElement(new Integer(style));
			vect.addElement(c1);
			vect.addElement(c2);
			vect.addElement(c3);
			vect.addElement(window);
			try {
				// Relative values resolve against the page; a URL that cannot be built stores
				// null, so clicks on that text do nothing.
				URL u = new URL(this.getDocumentBase(),sURL);
				vect.addElement(u);
			} catch (Exception e) {
				vect.addElement(null);
			}

			prev_color = c1;
			prev_color_a = c2;
			prev_color_b = c3;
			prev_size = size;
			prev_style = style;
			prev_url = sURL;
			prev_window = window;
		}
		return (i);
	}

//-------------------------------------------------------------
// マウスクリックイベント
//-------------------------------------------------------------
	public void mouseClicked(MouseEvent evt) {
		URL u;
		// The max check keeps an empty vect from being read.
		if(max > 0 && (u=(URL)vect.elementAt(txCnt*8+7)) != null) {
			String s = (String)vect.elementAt(txCnt*8+6);
			this.getAppletContext().showDocument(u, s);
		}
	}

//-------------------------------------------------------------
// マウス押し下げイベント
//-------------------------------------------------------------
	public void mousePressed(MouseEvent evt) {
		d1 = new Date();
	}

//-------------------------------------------------------------
// マウス押し上げイベント
//-------------------------------------------------------------
	public void mouseReleased(MouseEvent evt) {
		d2 = new Date();
		// d1 comes from mousePressed; a release 1000 ms or more after the press counts as a long
		// press.
		if(d2.getTime() - d1.getTime() >= 1000) {
			if(abt == null && abtFlag) {
				// abt is only set here and cleared by eraseAbout, so just one frame exists at a
				// time.
				abt = new LaserAbout(this, this.getAppletContext());
				abt.show();
				abt.setSize(300,150);
			}
		}
	}

	public void mouseEntered(MouseEvent evt) {
	}

	public void mouseExited(MouseEvent evt) {
	}

	public void mouseMoved(MouseEvent evt) {
	}

	/**
	 * LaserAbout calls this when its frame goes away.
	 */
	protected void eraseAbout() {
		abt = null;
	}
}
