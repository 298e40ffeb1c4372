/*
 * Side panel that shows the name and type of the selected map element, with buttons that recolour
 * it and repaint the view. show fills the labels and makes the panel visible, while hideElement
 * hides it and clears the selection. The colour buttons therefore rely on being pressed only while
 * an element is shown.
 */
package com.velvefen.maps;

import com.velvefen.ringbus.config.maps.elements.MapElement;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesPanel extends JPanel {
	JLabel name;
	JLabel type;
	MapElement selectedElement;
	ViewInterface viewInterface;
	public PropertiesPanel(ViewInterface viewInterface) {
		super();
		this.viewInterface = viewInterface;
		init();
	}
	
	private void init() {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		// The preferred width is fixed at 300, and the preferred height is taken from the view's
		// width.
		setPreferredSize(new Dimension(300, viewInterface.getWidth()));
		JLabel nameLabel = new JLabel("Name:");
		nameLabel.setFont(new Font(nameLabel.getFont().getName(), Font.PLAIN, 16));
		
		JLabel typeLabel = new JLabel("Type:");
		typeLabel.setFont(new Font(typeLabel.getFont().getName(), Font.PLAIN, 16));
		
		name = new JLabel();
		name.setFont(new Font(name.getFont().getName(), Font.PLAIN, 36));
		type = new JLabel();
		type.setFont(new Font(type.getFont().getName(), Font.PLAIN, 24));
		
		JButton redButton = new JButton("Red");
		redButton.addActionListener((e) -> {
			selectedElement.setColor(Color.RED);
			viewInterface.repaint();
		});
		
		JButton yellowButton = new JButton("Yellow");
		yellowButton.addActionListener((e) -> {
			selectedElement.setColor(Color.YELLOW);
			viewInterface.repaint();
		});

		JButton greenButton = new JButton("Green");
		greenButton.addActionListener((e) -> {
			selectedElement.setColor(Color.GREEN);
			viewInterface.repaint();
		});
		
		JButton freezeButton = new JButton("Freeze");
		freezeButton.addActionListener((e) -> {
			selectedElement.setColor(new Color(37, 202, 255));
			viewInterface.repaint();
		});
		
		add(nameLabel);
		add(name);
		add(typeLabel);
		add(type);
		add(redButton);
		add(yellowButton);
		add(greenButton);
		add(freezeButton);
		
		
		// Hidden until show is called with an element.
		setVisible(false);
		setBorder(BorderFactory.createEmptyBorder(0, 25, 0, 0));
		setBounds(getX(), getY(), 250, getHeight());
	}
	
	private void setElementName(String name) {
		this.name.setText(name);
	}
	
	private void setType(String type) {
		this.type.setText(type);
	}
	
	public void show(MapElement element) {
		selectedElement = element;
		// The element must be non-null, and a null name falls back to N/A.
		if (element.getElement().getName() != null) setElementName(element.getElement().getName());
		else setElementName("N/A");
		setType(element.getType().toString());
		setVisible(true);
		repaint();
	}
	/**
	 * Clearing selectedElement leaves a colour button pressed after this with no element to act
	 * on.
	 */
	public void hideElement() {
		setVisible(false);
		selectedElement = null;
		repaint();
	}

	public interface ViewInterface {
		public int getWidth();
		public void repaint();
	}
	/**
	 * After this call the colour buttons must not be pressed, since they call repaint through
	 * viewInterface.
	 */
	public void clearViewInterface() {
		viewInterface = null;
	}
}
