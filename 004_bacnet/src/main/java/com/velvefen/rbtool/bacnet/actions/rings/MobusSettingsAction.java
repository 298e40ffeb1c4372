/*
 * Builds a NetBeans-registered dialog panel that reads a ring's Modbus settings over BACnet and
 * writes edited settings back. Invoking the action creates the notification line, validates the
 * form and opens the dialog. READ, or Enter in the IP field, posts a background task that fetches
 * the CPU id and the current settings into the controls. SEND asks for confirmation, refuses when
 * the ring mode is 2 or 3, writes one "key value" line per setting to a temp file and uploads it.
 * cpuId is set by both tasks and decides which fields are enabled and written, and checkForErrors
 * gates both buttons after every edit.
 */
package com.velvefen.rbtool.bacnet.actions.rings;

import com.velvefen.rbtool.bacnet.utils.BACnetOptions;
import com.velvefen.rbtool.core.utils.DialogUtils;
import com.velvefen.rbtool.core.utils.Utils;
import com.velvefen.ringbus.communication.bacnet.BACnetCommunicator;
import com.velvefen.ringbus.config.RingTypes;
import com.serotonin.bacnet4j.exception.BACnetException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.NotificationLineSupport;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.RequestProcessor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

@ActionID(
        category = "BACnet",
        id = "com.velvefen.rbtool.bacnet.actions.rings.MobusSettingsAction")
@ActionRegistration(
        displayName = "#CTL_MobusSettingsAction")
@ActionReference(path = "Menu/BACnet/RingActions", position = 110)
public final class MobusSettingsAction extends JPanel implements ActionListener, DocumentListener, ChangeListener
{
	/**
	 * Request processor used by this class.
	 */
	private final static RequestProcessor REQUEST_PROCESSOR = new RequestProcessor(MobusSettingsAction.class);

	/**
	 * SEND button of action dialog. The button is modified by this class thus
	 * we need to have access to it. BUt this button need to
	 * be added to dialog descriptor by DialogUtils.
	 */
	private final JButton sendButton;

	/**
	 * ActionListener for SEND button.
	 */
	private final ActionListener buttonListener;

	/**
	 * Current CPUID
	 */
	private int cpuId = -1;

	/**
	 * NotificationLineSupport used as message logger.
	 */
	private NotificationLineSupport notificationLineSupport;
	/**
	 * Form controls created in initComponents. Each "Hint" label sits next to its control, and the
	 * set*Enabled helpers show or hide it together with that control's enabled state.
	 */
	private JComboBox baudrateCombo;
	private JLabel baudrateHint;
	private JComboBox comTypeCombo;
	private JLabel comTypeHint;
	private JComboBox databitsCombo;
	private JLabel databitsHint;
	private JComboBox deviceCombo;
	private JLabel deviceHint;
	private JCheckBox enableSerialModbus;
	private JCheckBox enabledCheckBox;
	private JCheckBox externalCommandCheckBox;
	private JLabel jLabel1;
	private JLabel jLabel10;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JSpinner numOfConnSpinner;
	private JLabel numOfConnsHint;
	private JComboBox parityCombo;
	private JLabel parityHint;
	private JButton readButton;
	private JTextField ringIP;
	private JLabel slaveAddressHint;
	private JSpinner slaveAddressSpinner;
	private JTextField sourceIPTextField;
	private JComboBox stopbitsCombo;
	private JLabel stopbitsHint;
	private JLabel timeoutHint;
	private JSpinner timeoutSpinner;

	public MobusSettingsAction()
	{
		initComponents();

		// Created here rather than in the form because DialogUtils places it among the dialog
		// options; this class still enables and disables it.
		this.sendButton = new JButton(Bundle.BUTTON_SEND());

		// custom action listener: send the modbus settings when SEND is clicked
        this.buttonListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Acts only when the event comes from SEND. The send method then asks for
                // confirmation before doing any work.
                if (e.getSource() == MobusSettingsAction.this.sendButton)
                {
                    send();
                }
            }
        };

        // Every insert, removal or change in the IP text reaches checkForErrors through the
        // DocumentListener methods below. This keeps READ and SEND disabled while the address is
        // invalid.
        ringIP.getDocument().addDocumentListener(this);

		// Shows readable names for the two known serial device paths while the model keeps the raw
		// paths, which is what send writes and what read selects. Any other value falls through
		// the switch and is shown by its plain string from the superclass. A null value becomes an
		// empty label.
		deviceCombo.setRenderer(new DefaultListCellRenderer()
		{
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if(value == null)
				{
					label.setText("");
					return label;
				}

				switch((String)value)
				{
					case "/dev/ttyS1":
						label.setText("COM1 RS232");
						break;

					case "/dev/ttyS2":
						label.setText("COM2 RS485");
						break;
				}

				return label;
			}
		});

		// Pushes the typed number into the model on each key release rather than waiting for the
		// editor to commit, so checkForErrors sees it at once. Grouping commas are stripped first,
		// so "1,234" parses as 1234. setValue can reformat the text, which is why the caret is put
		// back afterwards.
		final JFormattedTextField saSpinnerEditor = ((JSpinner.DefaultEditor) slaveAddressSpinner.getEditor()).getTextField();
		saSpinnerEditor.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				String text = saSpinnerEditor.getText().replace(",", "");
				int oldCaretPos = saSpinnerEditor.getCaretPosition();

				try
				{
					Integer newValue = Integer.valueOf(text);
					MobusSettingsAction.this.slaveAddressSpinner.setValue(newValue);
					saSpinnerEditor.setCaretPosition(oldCaretPos);
				}
				catch(IllegalArgumentException ex){}
			}
		});

		// Same immediate-commit handling as for the slave address spinner, applied to the timeout
		// spinner.
		final JFormattedTextField tSpinnerEditor = ((JSpinner.DefaultEditor) timeoutSpinner.getEditor()).getTextField();
		tSpinnerEditor.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				String text = tSpinnerEditor.getText().replace(",", "");
				int oldCaretPos = tSpinnerEditor.getCaretPosition();

				try
				{
					Integer newValue = Integer.valueOf(text);
					MobusSettingsAction.this.timeoutSpinner.setValue(newValue);
					tSpinnerEditor.setCaretPosition(oldCaretPos);
				}
				catch(IllegalArgumentException ex){}
			}
		});

		// Same immediate-commit handling, applied to the connection count spinner.
		final JFormattedTextField nSpinnerEditor = ((JSpinner.DefaultEditor) numOfConnSpinner.getEditor()).getTextField();
		nSpinnerEditor.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent e)
			{
				String text = nSpinnerEditor.getText().replace(",", "");
				int oldCaretPos = nSpinnerEditor.getCaretPosition();

				try
				{
					Integer newValue = Integer.valueOf(text);
					MobusSettingsAction.this.numOfConnSpinner.setValue(newValue);
					nSpinnerEditor.setCaretPosition(oldCaretPos);
				}
				catch(IllegalArgumentException ex){}
			}
		});


		// Runs first because for "RTU" it enables the stop bits combo. The following
		// setSerialModbusEnabled(false) then disables all serial controls again. While cpuId is
		// still -1, setGeneralModbusSettingsEnabled(false) also disables the serial checkbox and
		// the external source controls until a read succeeds.
		comTypeComboActionPerformed(null);
		setGeneralModbusSettingsEnabled(false);
		setSerialModbusEnabled(false);
	}

	/**
	 * This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents( )
	{
		jPanel1 = new JPanel();
		jLabel12 = new JLabel();
		jPanel3 = new JPanel();
		jLabel11 = new JLabel();
		enabledCheckBox = new JCheckBox();
		jLabel16 = new JLabel();
		jLabel7 = new JLabel();
		slaveAddressSpinner = new JSpinner();
		slaveAddressHint = new JLabel();
		jLabel8 = new JLabel();
		timeoutSpinner = new JSpinner();
		timeoutHint = new JLabel();
		jLabel10 = new JLabel();
		numOfConnSpinner = new JSpinner();
		numOfConnsHint = new JLabel();
		jLabel13 = new JLabel();
		externalCommandCheckBox = new JCheckBox();
		jLabel17 = new JLabel();
		jLabel14 = new JLabel();
		sourceIPTextField = new JTextField();
		jLabel18 = new JLabel();
		jLabel15 = new JLabel();
		enableSerialModbus = new JCheckBox();
		jLabel19 = new JLabel();
		jLabel2 = new JLabel();
		deviceCombo = new JComboBox<>();
		deviceHint = new JLabel();
		jLabel3 = new JLabel();
		baudrateCombo = new JComboBox<>();
		baudrateHint = new JLabel();
		jLabel4 = new JLabel();
		databitsCombo = new JComboBox<>();
		databitsHint = new JLabel();
		jLabel5 = new JLabel();
		stopbitsCombo = new JComboBox<>();
		stopbitsHint = new JLabel();
		jLabel6 = new JLabel();
		parityCombo = new JComboBox<>();
		parityHint = new JLabel();
		jLabel9 = new JLabel();
		comTypeCombo = new JComboBox<>();
		comTypeHint = new JLabel();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		ringIP = new JTextField();
		readButton = new JButton();

		setBorder(BorderFactory.createEmptyBorder(1, 7, 1, 7));
		setLayout(new BorderLayout());


		jLabel12.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/RBCPU2_01 connecting.jpg")));

		// Thirteen rows of three cells each: caption, control, and a hint or filler label.
		// Placement comes only from the order of the add calls below, so any new row must add
		// exactly three components in sequence.
		jPanel3.setLayout(new GridLayout(13, 3, 3, 3));


		Mnemonics.setLocalizedText(jLabel11, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel11.text"));
		jPanel3.add(jLabel11);

		enabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				enabledCheckBoxActionPerformed(evt);
			}
		});
		jPanel3.add(enabledCheckBox);

		Mnemonics.setLocalizedText(jLabel16, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel16.text"));
		jPanel3.add(jLabel16);


		Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel7.text"));
		jPanel3.add(jLabel7);

		// Range 1..247 with default 1, matching the bounds checked again in checkForErrors.
		slaveAddressSpinner.setModel(new SpinnerNumberModel(1, 1, 247, 1));
		slaveAddressSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt)
			{
				slaveAddressSpinnerStateChanged(evt);
			}
		});
		jPanel3.add(slaveAddressSpinner);

		slaveAddressHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(slaveAddressHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.slaveAddressHint.text"));
		jPanel3.add(slaveAddressHint);


		Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel8.text"));
		jPanel3.add(jLabel8);

		// Minimum 100 and no maximum (null), default 3000. Read uses the same 3000 when the ring
		// reports no timeout.
		timeoutSpinner.setModel(new SpinnerNumberModel(Integer.valueOf(3000), Integer.valueOf(100), null, Integer.valueOf(1)));
		timeoutSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt)
			{
				timeoutSpinnerStateChanged(evt);
			}
		});
		jPanel3.add(timeoutSpinner);

		timeoutHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(timeoutHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.timeoutHint.text"));
		jPanel3.add(timeoutHint);


		Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel10.text"));
		jPanel3.add(jLabel10);

		// Default 4 within 1..8. Read falls back to the same 4 when num_conn is missing.
		numOfConnSpinner.setModel(new SpinnerNumberModel(4, 1, 8, 1));
		numOfConnSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent evt)
			{
				numOfConnSpinnerStateChanged(evt);
			}
		});
		jPanel3.add(numOfConnSpinner);

		numOfConnsHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(numOfConnsHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.numOfConnsHint.text"));
		jPanel3.add(numOfConnsHint);


		Mnemonics.setLocalizedText(jLabel13, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel13.text"));
		jPanel3.add(jLabel13);

		Mnemonics.setLocalizedText(externalCommandCheckBox, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.externalCommandCheckBox.text"));
		externalCommandCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				externalCommandCheckBoxActionPerformed(evt);
			}
		});
		jPanel3.add(externalCommandCheckBox);

		Mnemonics.setLocalizedText(jLabel17, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel17.text"));
		jPanel3.add(jLabel17);

		Mnemonics.setLocalizedText(jLabel14, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel14.text"));
		jPanel3.add(jLabel14);

		// Starts read-only. It becomes editable after a read of a ring that is not star-bus, or
		// when the external command checkbox is ticked.
		sourceIPTextField.setEditable(false);
		sourceIPTextField.setText(NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.sourceIPTextField.text"));
		sourceIPTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				sourceIPTextFieldActionPerformed(evt);
			}
		});
		sourceIPTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent evt)
			{
				sourceIPTextFieldKeyReleased(evt);
			}
		});
		jPanel3.add(sourceIPTextField);


		Mnemonics.setLocalizedText(jLabel18, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel18.text"));
		jPanel3.add(jLabel18);


		Mnemonics.setLocalizedText(jLabel15, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel15.text"));
		jPanel3.add(jLabel15);

		Mnemonics.setLocalizedText(enableSerialModbus, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.enableSerialModbus.text"));
		enableSerialModbus.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				enableSerialModbusActionPerformed(evt);
			}
		});
		jPanel3.add(enableSerialModbus);


		Mnemonics.setLocalizedText(jLabel19, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel19.text"));
		jPanel3.add(jLabel19);


		Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel2.text"));
		jPanel3.add(jLabel2);

		// Holds the raw device paths. The renderer set in the constructor shows the readable
		// names.
		deviceCombo.setModel(new DefaultComboBoxModel<>(new String[]{"/dev/ttyS1", "/dev/ttyS2"}));
		deviceCombo.setEnabled(false);
		jPanel3.add(deviceCombo);

		deviceHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(deviceHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.deviceHint.text"));
		jPanel3.add(deviceHint);


		Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel3.text"));
		jPanel3.add(jLabel3);

		baudrateCombo.setModel(new DefaultComboBoxModel<>(new String[]{"0", "50", "75", "110", "134", "150", "200", "300", "600", "1200", "1800", "2400", "4800", "9600", "19200", "38400", "57600", "115200", "230400"}));
		// Index 14 of the list above is "19200": "0" is index 0, "9600" is 13. This matches the
		// baud_rate fallback used by read.
		baudrateCombo.setSelectedIndex(14);
		baudrateCombo.setEnabled(false);
		jPanel3.add(baudrateCombo);

		baudrateHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(baudrateHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.baudrateHint.text"));
		jPanel3.add(baudrateHint);


		Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel4.text"));
		jPanel3.add(jLabel4);

		databitsCombo.setModel(new DefaultComboBoxModel<>(new String[]{"7", "8"}));
		// Index 1 selects "8" data bits.
		databitsCombo.setSelectedIndex(1);
		databitsCombo.setEnabled(false);
		jPanel3.add(databitsCombo);

		databitsHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(databitsHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.databitsHint.text"));
		jPanel3.add(databitsHint);


		Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel5.text"));
		jPanel3.add(jLabel5);

		stopbitsCombo.setModel(new DefaultComboBoxModel<>(new String[]{"1", "2"}));
		stopbitsCombo.setEnabled(false);
		jPanel3.add(stopbitsCombo);

		stopbitsHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(stopbitsHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.stopbitsHint.text"));
		jPanel3.add(stopbitsHint);


		Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel6.text"));
		jPanel3.add(jLabel6);

		parityCombo.setModel(new DefaultComboBoxModel<>(new String[]{"none", "even", "odd"}));
		// Index 1 selects "even", the same fallback read uses for parity.
		parityCombo.setSelectedIndex(1);
		parityCombo.setEnabled(false);
		// The listener only updates the stop bits default hint. It does not change the stop bits
		// selection.
		parityCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				parityComboActionPerformed(evt);
			}
		});
		jPanel3.add(parityCombo);

		parityHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(parityHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.parityHint.text"));
		jPanel3.add(parityHint);


		Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel9.text"));
		jPanel3.add(jLabel9);

		// The entries are upper case. Read upper-cases the stored comm_type and send lower-cases
		// it, so "rtu" on the ring selects "RTU" here.
		comTypeCombo.setModel(new DefaultComboBoxModel<>(new String[]{"RTU", "ASCII"}));
		comTypeCombo.setEnabled(false);
		comTypeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				comTypeComboActionPerformed(evt);
			}
		});
		jPanel3.add(comTypeCombo);

		comTypeHint.setIcon(new ImageIcon(getClass( ).getResource("/com/velvefen/rbtool/bacnet/icons/info.png")));
		Mnemonics.setLocalizedText(comTypeHint, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.comTypeHint.text"));
		jPanel3.add(comTypeHint);

		// The form grid is fixed at 512 wide and 375 high, with the picture to its right pushed
		// over by a flexible gap.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 512, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addComponent(jLabel12)
				.addContainerGap())
		);

		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel1Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 375, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, 343, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
		);

		// The settings form goes at the bottom and the IP row at the top (added below), so
		// BorderLayout stacks them as address bar over form.
		add(jPanel1, BorderLayout.PAGE_END);


		Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.jLabel1.text"));

		// Pressing Enter in the IP field starts the same read as the READ button.
		ringIP.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				ringIPActionPerformed(evt);
			}
		});

		Mnemonics.setLocalizedText(readButton, NbBundle.getMessage(MobusSettingsAction.class, "MobusSettingsAction.readButton.text"));
		readButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				readButtonActionPerformed(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(jLabel1)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(ringIP, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(readButton)
				.addContainerGap(644, Short.MAX_VALUE))
		);

		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(jPanel2Layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(ringIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabel1)
					.addComponent(readButton))
				.addContainerGap())
		);

		add(jPanel2, BorderLayout.NORTH);

	}


	/**
	 * Starts a read of the ring at the address in the IP field. Both buttons and the dialog's
	 * close option are disabled until the background task's finally block restores them, so a
	 * second request cannot start meanwhile.
	 */
	private void readButtonActionPerformed(ActionEvent evt)
	{
		DialogUtils.setCloseOptionValid(false);

		readButton.setEnabled(false);
		sendButton.setEnabled(false);
		notificationLineSupport.setInformationMessage(Bundle.READING());

		REQUEST_PROCESSOR.post(new Runnable()
		{

			@Override
			public void run()
			{

				try
				{
					// Each BACnet call in this task goes through BACnetCommunicator.getDefault()
					// after maybeReInit with the configured bind address and port.
					BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());
					String cpuidString = BACnetCommunicator.getDefault().readCPUId(ringIP.getText());
					// The CPU id must be resolved before the settings are applied, because
					// setGeneralModbusSettingsEnabled and the serial branch below both test cpuId.
					cpuId = RingTypes.findTypeFromCPUID(cpuidString);

					Properties settings = BACnetCommunicator.getDefault().readCurrentModbusSettings(ringIP.getText());

					enabledCheckBox.setSelected(Boolean.parseBoolean(settings.getProperty("enabled", "false")));
					// Called right after the checkbox is set so the dependent controls match the
					// value just read. For cpuId 1 the serial branch below then refines the serial
					// part.
					setGeneralModbusSettingsEnabled(enabledCheckBox.isSelected());

					// Only CPU type 1 gets serial values loaded. The fallbacks (/dev/ttyS2, 19200,
					// 8, RTU, 1, even) apply when a key is absent.
					if(cpuId == 1)
					{
						deviceCombo.setSelectedItem(settings.getProperty("device", "/dev/ttyS2"));
						baudrateCombo.setSelectedItem(settings.getProperty("baud_rate", "19200"));
						databitsCombo.setSelectedItem(settings.getProperty("data_bits", "8"));
						// Setting these items fires the combos' action listeners, which can change
						// enabled states. setSerialModbusEnabled further down runs afterwards and
						// overrides them.
						comTypeCombo.setSelectedItem(settings.getProperty("comm_type", "RTU").toUpperCase());
						stopbitsCombo.setSelectedItem(settings.getProperty("stop_bits", "1"));
						parityCombo.setSelectedItem(settings.getProperty("parity", "even"));

						enableSerialModbus.setEnabled(true);
						enableSerialModbus.setSelected(Boolean.parseBoolean(settings.getProperty("enable_serial", "false")));
						setSerialModbusEnabled(enableSerialModbus.isSelected());
					}
					else
					{
						enableSerialModbus.setEnabled(false);
						setSerialModbusEnabled(false);
					}

					slaveAddressSpinner.setValue(Integer.parseInt(settings.getProperty("slave_address", "1")));

					// An empty or missing value falls back to the spinner default 3000, the same
					// as the initial model.
					String timeout = settings.getProperty("timeout");
					if(timeout == null || timeout.isEmpty())
						timeoutSpinner.setValue(3000);
					else
						timeoutSpinner.setValue(Integer.parseInt(timeout));

					String numConn = settings.getProperty("num_conn");
					if(numConn == null || numConn.isEmpty())
						numOfConnSpinner.setValue(4);
					else
						numOfConnSpinner.setValue(Integer.parseInt(numConn));

					if(RingTypes.isStarBusRing(cpuId))
					{
						externalCommandCheckBox.setEnabled(false);
						externalCommandCheckBox.setSelected(false);
						sourceIPTextField.setEditable(false);
						sourceIPTextField.setText("");
					}
					else
					{
						boolean externalSource = settings.getProperty("external_source_ip") != null;

						externalCommandCheckBox.setEnabled(true);
						externalCommandCheckBox.setSelected(externalSource);
						sourceIPTextField.setEditable(true);
						sourceIPTextField.setEnabled(true);
						sourceIPTextField.setText(settings.getProperty("external_source_ip", ""));
					}
				}
				catch(BACnetException | NullPointerException ex)
				{
					DialogUtils.showErrorDialog(Bundle.READING_ERR());
					return;

				}
				finally
				{
					readButton.setEnabled(true);
					sendButton.setEnabled(true);
					notificationLineSupport.clearMessages();

					DialogUtils.setCloseOptionValid(true);
				}
			}
		});
	}

	private void ringIPActionPerformed(ActionEvent evt)
	{
		readButtonActionPerformed(evt);
	}

	/**
	 * Re-validates after each key so SEND reflects the current source IP text.
	 */
	private void sourceIPTextFieldKeyReleased(KeyEvent evt)
	{
		checkForErrors();
	}

	private void sourceIPTextFieldActionPerformed(ActionEvent evt)
	{
	}

	/**
	 * Ticking the box makes the source IP editable. Validation of that address only applies while
	 * the box is ticked, so checkForErrors runs again here.
	 */
	private void externalCommandCheckBoxActionPerformed(ActionEvent evt)
	{
		if(externalCommandCheckBox.isSelected())
			sourceIPTextField.setEditable(true);
		else
			sourceIPTextField.setEditable(false);

		checkForErrors();
	}

	private void numOfConnSpinnerStateChanged(ChangeEvent evt)
	{
		checkForErrors();
	}

	private void timeoutSpinnerStateChanged(ChangeEvent evt)
	{
		checkForErrors();
	}

	/**
	 * The stop bits hint suggests a default of 2 only for even parity with RTU framing, and 1
	 * otherwise.
	 */
	private void parityComboActionPerformed(ActionEvent evt)
	{
		if(parityCombo.getSelectedItem().equals("even") && comTypeCombo.getSelectedItem().equals("RTU"))
			stopbitsHint.setText(Bundle.HINT_DEFAULT("2"));
		else
			stopbitsHint.setText(Bundle.HINT_DEFAULT("1"));
	}

	/**
	 * RTU locks data bits to 8 and frees stop bits. ASCII frees data bits, suggesting 7, and locks
	 * stop bits to 2. The matching hint is hidden for whichever combo is locked. The stop bits
	 * hint repeats the rule used in parityComboActionPerformed.
	 */
	private void comTypeComboActionPerformed(ActionEvent evt)
	{
		if(comTypeCombo.getSelectedItem().equals("RTU"))
		{
			databitsCombo.setSelectedItem("8");
			databitsCombo.setEnabled(false);
			databitsHint.setVisible(false);

			stopbitsCombo.setEnabled(true);

			if(parityCombo.getSelectedItem().equals("even"))
				stopbitsHint.setText(Bundle.HINT_DEFAULT("2"));
			else
				stopbitsHint.setText(Bundle.HINT_DEFAULT("1"));
			stopbitsHint.setVisible(true);
		}
		else
		{
			databitsCombo.setEnabled(true);
			databitsHint.setText(Bundle.HINT_DEFAULT("7"));
			databitsHint.setVisible(true);

			stopbitsCombo.setSelectedItem("2");
			stopbitsCombo.setEnabled(false);
			stopbitsHint.setVisible(false);
		}
	}

	private void slaveAddressSpinnerStateChanged(ChangeEvent evt)
	{
		checkForErrors();
	}

	/**
	 * Enables or disables the serial controls to match the checkbox.
	 */
	private void enableSerialModbusActionPerformed(ActionEvent evt)
	{
		boolean enabled = enableSerialModbus.isSelected();

		setSerialModbusEnabled(enabled);
	}

	/**
	 * Cascades through setGeneralModbusSettingsEnabled, which also re-evaluates the serial and
	 * external sections against cpuId.
	 */
	private void enabledCheckBoxActionPerformed(ActionEvent evt)
	{
		boolean enabled = enabledCheckBox.isSelected();

		setGeneralModbusSettingsEnabled(enabled);
	}

	/**
	 * Called when SEND button is clicked. Do the job in separate thread.
	 * Writes the settings to a temporary file and sends it to the ring.
	 */
	private void send()
	{
		if(!DialogUtils.showOkCancelDialog(Bundle.Q_SEND_MODBUS(ringIP.getText())))
		{
			return;
		}

		// The same guard as in read: both buttons and the close option stay off until the task's
		// outer finally block restores them.
		DialogUtils.setCloseOptionValid(false);

		readButton.setEnabled(false);
		sendButton.setEnabled(false);
		notificationLineSupport.setInformationMessage(Bundle.STATUS_SENDING_MODBUS());

		REQUEST_PROCESSOR.post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

					String cpuIdString = BACnetCommunicator.getDefault().readCPUId(ringIP.getText());
					// cpuId is refreshed here, not reused from the last read, because the serial
					// lines written below depend on it.
					cpuId = RingTypes.findTypeFromCPUID(cpuIdString);

					int workingMode = BACnetCommunicator.getDefault().readRingMode(ringIP.getText());
					// Mode values 2 and 3 stop the send with an error before any file is written.
					// The return still passes through the outer finally, which re-enables the
					// buttons.
					if(workingMode == 2 || workingMode == 3)
					{
						DialogUtils.showErrorDialog(Bundle.ERR_RING_CM());
						return;
					}

					File modbusFile = Files.createTempFile(ringIP.getText() + "-", "-modbus.conf.new").toFile();

					try(BufferedWriter writer = new BufferedWriter(new FileWriter(modbusFile)))
					{
						// Each setting is written as "key value" followed by a newline, using the
						// same keys read parses. A ring with only Modbus enabled gets "enabled
						// true", "slave_address 1", "timeout 3000" and "num_conn 4" with the
						// defaults.
						writer.write("enabled ");
						writer.write(enabledCheckBox.isSelected() ? "true" : "false");
						writer.write('\n');

						if(enabledCheckBox.isSelected())
						{
							writer.write("slave_address ");
							writer.write(slaveAddressSpinner.getValue().toString());
							writer.write('\n');

							writer.write("timeout ");
							writer.write(timeoutSpinner.getValue().toString());
							writer.write('\n');

							writer.write("num_conn ");
							writer.write(numOfConnSpinner.getValue().toString());
							writer.write('\n');
						}

						// The full serial block is written only for CPU type 1 when the serial box
						// is both ticked and enabled. When the box is ticked but disabled, neither
						// this block nor the next one runs and no enable_serial line is written.
						if(cpuId == 1 && (enableSerialModbus.isSelected() && enableSerialModbus.isEnabled()))
						{
							writer.write("enable_serial ");
							writer.write(enableSerialModbus.isSelected() ? "true" : "false");
							writer.write('\n');

							writer.write("device ");
							writer.write((String) deviceCombo.getSelectedItem());
							writer.write('\n');

							writer.write("baud_rate ");
							writer.write((String) baudrateCombo.getSelectedItem());
							writer.write('\n');

							writer.write("data_bits ");
							writer.write((String) databitsCombo.getSelectedItem());
							writer.write('\n');

							writer.write("stop_bits ");
							writer.write((String) stopbitsCombo.getSelectedItem());
							writer.write('\n');

							writer.write("parity ");
							writer.write((String) parityCombo.getSelectedItem());
							writer.write('\n');

							writer.write("comm_type ");
							writer.write(((String) comTypeCombo.getSelectedItem()).toLowerCase());
							writer.write('\n');
						}
						// Covers the unticked case for CPU type 1, so the ring explicitly receives
						// "enable_serial false".
						if(cpuId == 1 && !enableSerialModbus.isSelected())
						{
							writer.write("enable_serial ");
							writer.write(enableSerialModbus.isSelected() ? "true" : "false");
							writer.write('\n');
						}
						// The source IP is written only when general Modbus is on and the external
						// checkbox is ticked and enabled. That last condition is never met for
						// star-bus rings, where read disables the box.
						if((externalCommandCheckBox.isSelected() && enabledCheckBox.isSelected()) && (externalCommandCheckBox.isEnabled()))
						{
							writer.write("external_source_ip ");
							writer.write(sourceIPTextField.getText());
							writer.write('\n');
						}

						writer.flush();
					}

					try
					{
						BACnetCommunicator.getDefault().maybeReInit(BACnetOptions.getBindAddress(), BACnetOptions.getPort());

						// The enabled flag is passed along with the file, in addition to the
						// "enabled" line inside it.
						BACnetCommunicator.getDefault().sendNewModbusSettings(ringIP.getText(), modbusFile, enabledCheckBox.isSelected());

						DialogUtils.showInformationDialog(Bundle.SEND_MODBUS_OK());
					}
					catch(BACnetException | NullPointerException ex)
					{
						DialogUtils.showErrorDialog(Bundle.SEND_MODBUS_ERR());
						Exceptions.printStackTrace(ex);
					}
					finally
					{
						// The temp file is removed whether the upload succeeded or failed.
						modbusFile.delete();
					}
				}
				catch(IOException ex)
				{
					Exceptions.printStackTrace(ex);
					return;
				}
				catch(BACnetException | NullPointerException ex)
				{
					Exceptions.printStackTrace(ex);
					DialogUtils.showErrorDialog(Bundle.SEND_MODBUS_ERR());
					return;
				}
				finally
				{
					readButton.setEnabled(true);
					sendButton.setEnabled(true);
					notificationLineSupport.clearMessages();

					DialogUtils.setCloseOptionValid(true);
				}
			}
		});
	}

	/**
	 * Validate form fields.
	 *
	 * @return true is form is OK, false if there is error.
	 */
	private boolean checkForErrors()
	{
		// ckeck if ip is valid first, disable read and send button if it is not valid
		if(!Utils.isValidIPAddress(ringIP.getText()))
		{
			notificationLineSupport.setErrorMessage(Bundle.IP_ERR());

			readButton.setEnabled(false);
			sendButton.setEnabled(false);
			return false;
		}
		readButton.setEnabled(true);

		// The range checks repeat the spinner bounds: 248 or 0 typed into the slave address is
		// rejected here.
		int slaveAddress = (Integer) slaveAddressSpinner.getValue();
		if(slaveAddress < 1 || slaveAddress > 247)
		{
			notificationLineSupport.setErrorMessage(Bundle.INVALID_SLAVE_ADDRESS());

			sendButton.setEnabled(false);
			return false;
		}

		int timeout = (Integer) timeoutSpinner.getValue();
		if(timeout < 100)
		{
			notificationLineSupport.setErrorMessage(Bundle.INVALID_TIMEOUT());

			sendButton.setEnabled(false);
			return false;
		}

		int numOfConns = (Integer) numOfConnSpinner.getValue();
		if(numOfConns < 1 || numOfConns > 8)
		{
			notificationLineSupport.setErrorMessage(Bundle.INVALID_NUM_OF_CONNS());

			sendButton.setEnabled(false);
			return false;
		}

		final String ipRegex = "^((25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[0-1]?[0-9][0-9]?)$";
		if(externalCommandCheckBox.isSelected() && !(sourceIPTextField.getText().matches(ipRegex)))
		{
			notificationLineSupport.setErrorMessage(Bundle.INVALID_SOURCE_IP_ADDRESS());

			sendButton.setEnabled(false);
			return false;
		}

		notificationLineSupport.clearMessages();
		sendButton.setEnabled(true);
		return true;
	}

	@Override
	public void insertUpdate(DocumentEvent e)
	{
		checkForErrors();
	}

	@Override
	public void removeUpdate(DocumentEvent e)
	{
		checkForErrors();
	}

	@Override
	public void changedUpdate(DocumentEvent e)
	{
		checkForErrors();
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		// create needed message components for showing logs on dialog
		notificationLineSupport = DialogUtils.getDialogDescriptor().createNotificationLineSupport();

		checkForErrors();

		// The panel becomes the dialog body. SEND is its only extra option, and its clicks go to
		// buttonListener.
		DialogUtils.showCloseDialog(Bundle.RING_MODBUS_DIALOG_TITLE(), this, buttonListener, sendButton, new Object[] { sendButton });
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// Any change event delivered to this panel re-validates the form.
		checkForErrors();
	}

	/**
	 * Setup dialog fields for given node type
	 *
	 * @param cpuId
	 */
	private void setupFields(int cpuId)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				switch(cpuId)
				{
					case 1:
						deviceCombo.setEnabled(true);
						baudrateCombo.setEnabled(true);
						databitsCombo.setEnabled(true);
						stopbitsCombo.setEnabled(true);
						parityCombo.setEnabled(true);
						timeoutSpinner.setEnabled(true);
						comTypeCombo.setEnabled(true);
						break;

					case 2:
						deviceCombo.setEnabled(false);
						deviceHint.setVisible(false);

						baudrateCombo.setEnabled(false);
						baudrateHint.setVisible(false);

						databitsCombo.setEnabled(false);
						databitsHint.setVisible(false);

						stopbitsCombo.setEnabled(false);
						stopbitsHint.setVisible(false);

						parityCombo.setEnabled(false);
						parityHint.setVisible(false);

						comTypeCombo.setEnabled(false);
						comTypeHint.setVisible(false);
						break;

					case 3:
					case 4:
						deviceCombo.setEnabled(false);
						deviceHint.setVisible(false);

						baudrateCombo.setEnabled(false);
						baudrateHint.setVisible(false);

						databitsCombo.setEnabled(false);
						databitsHint.setVisible(false);

						stopbitsCombo.setEnabled(false);
						stopbitsHint.setVisible(false);

						parityCombo.setEnabled(false);
						parityHint.setVisible(false);

						comTypeCombo.setEnabled(false);
						comTypeHint.setVisible(false);

						externalCommandCheckBox.setSelected(false);
						externalCommandCheckBox.setEnabled(false);
						sourceIPTextField.setEnabled(false);
						break;
				}
			}
		});
	}

	/**
	 * Enables the six serial combos and shows their hints, or disables and hides them, always
	 * together.
	 */
	private void setSerialModbusEnabled(boolean enabled)
	{
		deviceCombo.setEnabled(enabled);
		deviceHint.setVisible(enabled);

		baudrateCombo.setEnabled(enabled);
		baudrateHint.setVisible(enabled);

		databitsCombo.setEnabled(enabled);
		databitsHint.setVisible(enabled);

		parityCombo.setEnabled(enabled);
		parityHint.setVisible(enabled);

		comTypeCombo.setEnabled(enabled);
		comTypeHint.setVisible(enabled);

		stopbitsCombo.setEnabled(enabled);
		stopbitsHint.setVisible(enabled);
	}

	/**
	 * Applies the master Modbus switch. The serial checkbox is offered only for cpuId 1 with
	 * Modbus on, and it keeps its ticked state, which then drives the serial fields. The external
	 * source controls are offered only for rings that are not star-bus with Modbus on. With cpuId
	 * -1 before any read, turning this on still leaves serial off.
	 */
	private void setGeneralModbusSettingsEnabled(boolean enabled)
	{
		slaveAddressSpinner.setEnabled(enabled);
		slaveAddressHint.setVisible(enabled);

		numOfConnSpinner.setEnabled(enabled);
		numOfConnsHint.setVisible(enabled);

		timeoutSpinner.setEnabled(enabled);
		timeoutHint.setVisible(enabled);

		if(cpuId == 1 && enabled)
		{
			enableSerialModbus.setEnabled(true);
			setSerialModbusEnabled(enableSerialModbus.isSelected());
		}
		else
		{
			enableSerialModbus.setEnabled(false);
			setSerialModbusEnabled(false);
		}


		if(!RingTypes.isStarBusRing(cpuId) && enabled)
			setExternalModbusSettingsEnabled(true);
		else
			setExternalModbusSettingsEnabled(false);
	}

	/**
	 * Sets both editable and enabled because read's star-bus branch and the checkbox handler
	 * change only editability, while setupFields changes only the enabled state.
	 */
	private void setExternalModbusSettingsEnabled(boolean enabled)
	{
		externalCommandCheckBox.setEnabled(enabled);

		sourceIPTextField.setEditable(enabled);
		sourceIPTextField.setEnabled(enabled);
	}
}
