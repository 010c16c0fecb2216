/*
 * A small AWT window shows version and contact labels and one button; pressing the button asks the
 * applet context to open a page in the top frame. Closing, deactivating or iconifying the window
 * runs aboutBye, which first tells the owning LaserText to drop its reference through eraseAbout
 * and then hides and disposes the frame, so a later long press in the applet can open a fresh one.
 */
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

//-------------------------------------------------------------
// 作者情報のポップアップ画面
//-------------------------------------------------------------

class LaserAbout extends Frame implements WindowListener,ActionListener {
	/**
	 * The applet that opened this frame; aboutBye calls its eraseAbout.
	 */
	LaserText lText;
	AppletContext aContext;

	LaserAbout(LaserText lText, AppletContext aContext) {
		super("About");
		this.lText = lText;
		this.aContext = aContext;

		// Zero rows and one column puts each added component on its own row, in add order.
		setLayout(new GridLayout(0,1));
		addWindowListener(this);

		Label lab0 = new Label("LaserText Ver1.00");
		Label lab1 = new Label("       Copyright 2000 by taro");
		Label lab2 = new Label("");
		Label lab3 = new Label("URL : http://www.laser.example/");
		Label lab4 = new Label("Mail : author@laser.example");
		Button but1 = new Button("作者ホームページへ");
		but1.addActionListener(this);

		add(lab0);
		add(lab1);
		add(lab2);
		add(lab3);
		add(lab4);
		add(but1);
	}

	public void actionPerformed(ActionEvent evt) {
		// A button's action command defaults to its label, so this string must stay equal to the
		// label given in the constructor.
		if(evt.getActionCommand().equals("作者ホームページへ")) {
			try {
				// ＵＲＬの作成
				URL url = new URL("http://www.laser.example/");
				aContext.showDocument(url, "_top");
			} catch (Exception e) {
			}
		}
	}

	// ＷＩＮＤＯＷイベント
	public void windowClosing(WindowEvent e) {
		aboutBye();
	}
	public void windowActivated(WindowEvent e) {
	}
	public void windowClosed(WindowEvent e) {
	}
	public void windowDeactivated(WindowEvent e) {
		// Losing focus also closes the frame, so clicking back into the page dismisses it.
		aboutBye();
	}
	public void windowDeiconified(WindowEvent e) {
	}
	public void windowIconified(WindowEvent e) {
		aboutBye();
	}
	public void windowOpened(WindowEvent e) {
	}

	private void aboutBye() {
		// Clearing the applet's reference first lets its next long press build a new frame.
		lText.eraseAbout();		// origin にＣＬＥＡＲメッセージ
		setVisible(false);		// Frame を隠して Dispose
		dispose();
	}
}
