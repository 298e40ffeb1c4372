/*
 * Holds the text of one boolean function over named configuration variables and turns it into
 * checked, renamed or XML form. syntaxCheck runs the lexer and parser over the text and fills the
 * parallel items and extensions lists, which hold the name and field code of each reference, plus
 * the token expression. nameCheck and renameItems read that parse state, so syntaxCheck must run
 * first; methods that rewrite the text call it again themselves. nameCheck resolves each name
 * against elements, alarms, rings and auxiliary elements, checks that the field suits the kind
 * found, and records a message code with arguments in error or errors. convertToXML replaces names
 * with ring device, device or element IDs and then builds nested and/or/not XML by a recursive
 * walk over the tokens using a shared index.
 */
package com.velvefen.ringbus.config.functions;

import com.velvefen.ringbus.config.Alarm;
import com.velvefen.ringbus.config.AuxiliaryElement;
import com.velvefen.ringbus.config.Configuration;
import com.velvefen.ringbus.config.Element;
import com.velvefen.ringbus.config.Ring;
import com.velvefen.ringbus.config.devices.DIN2Device;
import com.velvefen.ringbus.config.devices.DINDevice;
import com.velvefen.ringbus.config.devices.DIODevices;
import com.velvefen.ringbus.config.devices.DOM12Device;
import com.velvefen.ringbus.config.devices.DOM16Device;
import com.velvefen.ringbus.config.devices.DOM2Device;
import com.velvefen.ringbus.config.devices.DOM8Device;
import com.velvefen.ringbus.config.devices.Device;
import com.velvefen.ringbus.config.elements.DI;
import com.velvefen.ringbus.config.elements.DO;
import com.velvefen.ringbus.config.functions.parser.Lexer;
import com.velvefen.ringbus.config.functions.parser.parser;
import com.velvefen.ringbus.config.functions.parser.sym;
import com.velvefen.ringbus.config.rings.ForeignRing;
import com.velvefen.util.StringUtils;

import java.io.Serializable;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Equality, hashing and toString depend only on the function text; the parse state is transient
 * and is rebuilt by syntaxCheck.
 */
public class Function implements Serializable, Cloneable  {

	private static final long serialVersionUID = -5805555612639372393L;

	/**
	 * Source text of the function; syntaxCheck wraps it in a StringReader, which needs a non-null
	 * string.
	 */
	private String function = "";
	/**
	 * Variable names in order of appearance; extensions holds the lexer field code for the same
	 * position, and syntaxCheck fills both together.
	 */
	private transient ArrayList<String> items;
	private transient ArrayList<Integer> extensions;
	/**
	 * Token sequence of the parsed text, walked by expressionPart and renamed by renameItems.
	 */
	private transient Expression expression;
	private transient String asXMl;
	/**
	 * Cursor into the expression tokens shared by the recursive expressionPart calls, so a nested
	 * call leaves it just past its closing bracket; convertToXML resets it to 0.
	 */
	private int index = 0;
	
	/**
	 * Single message code and format arguments from the last check, excluded from JAXB binding.
	 */
	@XmlTransient
	private Map.Entry<String, Object[]> error;
	
	/**
	 * Filled instead of error when the parser reports two or more errors.
	 */
	@XmlTransient
	private List<Map.Entry<String, Object[]>> errors;

	/**
	 * Parses the empty text at once, so items, extensions and expression are non-null from the
	 * start.
	 */
	public Function() {
		syntaxCheck();
	}

	/**
	 * Does not parse; until syntaxCheck runs, items is null and nameCheck throws
	 * IllegalStateException.
	 */
	public Function(String function) {
		this.function = function;
	}

	public String getFunction() {
		return function;
	}

	/**
	 * Parse state is not refreshed here; items and expression still describe the previous text
	 * until syntaxCheck runs.
	 */
	public void setFunction(String function) {
		this.function = function;
	}

	/**
	 * Creates an empty list on demand, so callers never get null.
	 */
	public ArrayList<String> getItems() {
		if (items == null) {
			items = new ArrayList<>();
		}
		return items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
	}

	/**
	 * Function syntax check
	 * 
	 * @return true if is correct otherwise false
	 */
	public final boolean syntaxCheck() {
		// The parser pulls tokens from this lexer; after parsing, the lexer itself holds the
		// collected names, field codes and tokens copied below.
		Lexer lex = new Lexer(new StringReader(function));
		parser myParser = new parser(lex);
		// New lists are installed rather than old ones cleared, so a clone sharing the previous
		// lists is unaffected.
		items = new ArrayList<>();
		extensions = new ArrayList<>();
		expression = new Expression();
		error = null;
		errors = null;
		try {
			myParser.parse();
		} catch (Exception e) {
			System.err.println(e);
			error = new AbstractMap.SimpleEntry<>("Error.Syntax", new Object[0]);
			return false;
		} catch (Error e) {
			error = new AbstractMap.SimpleEntry<>("Error.Syntax", new Object[0]);
			return false;
		}
		// Emptied again so that they hold only what is copied from the lexer below.
		items.clear();
		extensions.clear();
		expression.Clear();
		// If the parser recorded no errors, the generic code is used; exactly one error goes to
		// error; two or more go to errors, with error left null.
		if (!myParser.result) {
			if (myParser.getErrors().isEmpty()) {
				error = new AbstractMap.SimpleEntry<>("Error.Syntax", new Object[0]);
				return false;
			}
			if (myParser.getErrors().size() == 1) {
				error = myParser.getErrors().get(0);
				return false;
			}
			errors = myParser.getErrors();
			return false;
		}
		// Parsing can succeed while the lexer still flags a problem; that case also counts as a
		// syntax error.
		if (!lex.result) {
			error = new AbstractMap.SimpleEntry<>("Error.Syntax", new Object[0]);
			return false;
		}
		
		// Copies name and field code pairwise, so lex.extensions needs at least as many entries as
		// lex.items.
		for (int i = 0; i < lex.items.size(); i++) {
			items.add(lex.items.get(i));
			extensions.add(lex.extensions.get(i));
		}
		
		for (int i = 0; i < lex.test.size(); i++) {
			expression.Add(lex.test.get(i));
		}

		return true;
	}

	/**
	 * Null after a successful check, or when several errors were put in getErrors instead.
	 */
	public Map.Entry<String, Object[]> getError() {
		return error;
	}

	public List<Map.Entry<String, Object[]>> getErrors() {
		return errors;
	}

	/**
	 * Function name check. Check if every element, alarm, ring and auxiliary element is present in the given lists
	 * and used with a valid field. Must be after calling syntax check.
	 * 
	 * @return true if all names are valid, otherwise false
	 */
	public boolean nameCheck(List<? extends Ring> rings, List<? extends Element> elements, List<? extends Alarm> alarms, List<? extends AuxiliaryElement> auxElements) {
		// Items is null only when neither syntaxCheck nor getItems has run, for example after the
		// String constructor or Java deserialization of the transient field.
		if (items == null) {
			throw new IllegalStateException("This method must be after calling syntaxCheck()");
		}
		error = null;
		errors = null;
		// Each name is looked up in elements, then alarms, rings and auxiliary elements, then the
		// built-in bae_/open_ forms; the first failing item sets error and ends the check.
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			int extension = extensions.get(i);
			boolean found = false;
			for (Element compare : elements) {
				// The first element with this name decides, so a name shared with an alarm, ring
				// or auxiliary element is judged as an element.
				if (compare.getName().equals(item)) {
					// type 3 takes i/bus/ext/pushb, type 4 takes o/bus/ext/pushb, other types take state fields
					if (compare.getType() == 3 && (extension == 15 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else if (compare.getType() == 4 && (extension == 16 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else if ((compare.getType() == 1 || compare.getType() == 5 || compare.getType() == 2
							|| compare.getType() == 7 || compare.getType() == 6 || compare.getType() == 8)
							&& (extension == 8 || extension == 9 || extension == 10 || extension == 11 || extension == 12
							|| extension == 13 || extension == 14 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else {
						error = getInvalidFieldErrMsg(extension, item);
						return false;
					}
					found = true;
					break;
				}
			}
			if (!found) {
				// Alarms accept only the val field, code 20.
				for (Alarm compare :  alarms) {
					if (compare.getName().equals(item)) {
						if (extension == 20) {
							found = true;
						} else {
							error = getInvalidFieldErrMsg(extension, item);
							return false;
						}
						found = true;
						break;
					}
				}
				if (!found) {
					// Rings accept only the status fields, codes 21 to 32 (ok through syntax).
					for (Ring compare : rings) {
						if (compare.getName().equals(item)) {
							if (extension == 21 ||  extension == 22 ||  extension == 23 
									|| extension == 24 || extension == 25 || extension == 26 
									|| extension == 27 || extension == 28 || extension == 29
									|| extension == 30 || extension == 31 || extension == 32) {
								found = true;
							}else {
								error = getInvalidFieldErrMsg(extension, item);
								return false;
							}
							break;
						}
					}
					if (!found) {
						// Auxiliary elements accept only the out field, code 33.
						for (AuxiliaryElement compare : auxElements) {
							if (compare.getName().equals(item)) {
								if (extension == 33) {
									found = true;
								} else {
									error = getInvalidFieldErrMsg(extension, item);
									return false;
								}
								found = true;
								break;
							}
						}
						if(!found) {
							// Names not in any list may still be built-in bae_N values with N from
							// 1 to 1024: bae_7.val passes, bae_0 gives Error.InvalidNumBae, and
							// bae_x gives Error.InvalidNumFormatBae.
							if (item.length() >= 4) {//"bae_"
								if (item.startsWith("bae_")) {
									if (extension == 20) {
										String number = item.substring(4);
										try {
											int num = Integer.parseInt(number);
											if (num <=0 || num > 1024) {
												error = getTranslatablePair("Error.InvalidNumBae", new Object[] {item});
												return false;
											}
											found = true;
										} catch (Exception e) {
											error = getTranslatablePair("Error.InvalidNumFormatBae", new Object[] {item});
											return false;
										}
									} else {
										error = getInvalidFieldErrMsg(extension, item);
										return false; 
									}
								}
							}
							if(!found) {
								// open_N follows the same range rule with its own message codes;
								// either prefix used with a field other than val gives
								// Error.InvalidFieldFor.
								if (item.length() >= 5) {//"open_"
									if (item.startsWith("open_")) {
										if (extension == 20) {
											String number = item.substring(5);
											try {
												int num = Integer.parseInt(number);
												if (num <=0 || num > 1024) {
													error = getTranslatablePair("Error.InvalidNumOpen", new Object[] {item});
													return false;
												}
												found = true;
											} catch (Exception e) {
												error = getTranslatablePair("Error.InvalidNumFormatOpen", new Object[] {item});
												return false;
											}
										} else {
											error = getInvalidFieldErrMsg(extension, item);
											return false;
										}
									}
								}
								if(!found) {
									// Reached only when a name matches no list and neither prefix.
									error = getTranslatablePair("Error.UnknownVariable", new Object[] {item});
									return false;
								}
							}
						}
					}
				}
			}
		}
		// Clears error on success, so getError is null after a passing check.
		error = null;
		return true;
	}

	@XmlTransient
	private String nowChecked = "";
	
	public String getNowChecked() {
		return nowChecked;
	}
	
	
	/**
	 * Function name check against the rings, elements, alarms and auxiliary elements of the configuration.
	 * Must be after calling syntax check.
	 * 
	 * @param ringID ID of the ring the auxiliary elements must belong to
	 * @return true if all names are valid, otherwise false
	 */
	public boolean nameCheck(int ringID, Configuration configuration) {
		// Passes the configuration's four lists to the ring-scoped list overload, so its ring
		// ownership rules apply.
		return nameCheck(ringID, configuration.getRings(), configuration.getElements(), configuration.getAlarms(), configuration.getAuxiliaryElements());
	}

	/**
	 * Function name check. Check if every element, alarm, ring and auxiliary element is present in the given lists,
	 * used with a valid field, and that alarms and auxiliary elements have a ring. Must be after calling syntax check.
	 * 
	 * @param ringID ID of the ring the auxiliary elements must belong to
	 * @return true if all names are valid, otherwise false
	 */
	public boolean nameCheck(int ringID, List<? extends Ring> rings, List<? extends Element> elements, List<? extends Alarm> alarms, List<? extends AuxiliaryElement> auxElements) {
		if (items == null) {
			throw new IllegalStateException("This method must be after calling syntaxCheck()");
		}
		error = null;
		errors = null;
		nowChecked = "";
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			int extension = extensions.get(i);
			boolean found = false;
			// Same lookup order and field rules as the unscoped overload, with ring checks added
			// for alarms and auxiliary elements.
			for (Element compare : elements) {
				// Compared as item.equals(name), so list entries with a null name simply do not
				// match.
				if (item.equals(compare.getName())) {
					// type 3 takes i/bus/ext/pushb, type 4 takes o/bus/ext/pushb, other types take state fields
					if (compare.getType() == 3 && (extension == 15 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else if (compare.getType() == 4 && (extension == 16 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else if ((compare.getType() == 1 || compare.getType() == 5 || compare.getType() == 2
							|| compare.getType() == 7 || compare.getType() == 6 || compare.getType() == 8)
							&& (extension == 8 || extension == 9 || extension == 10 || extension == 11 || extension == 12
							|| extension == 13 || extension == 14 || extension == 17 || extension == 18 || extension == 19)) {
						found = true;
					} else {
						error = getInvalidFieldErrMsg(extension, item);
						return false;
					}
					break;
				}
			}
			if (!found) {
				for (Alarm compare :  alarms) {
					if (item.equals(compare.getName())) {
						if (extension == 20) {
							found = true;
						} else {
							error = getInvalidFieldErrMsg(extension, item);
							return false;
						}
						// The field is checked before the ring, so a ringless alarm used with the
						// wrong field reports the field error.
						if(compare.getRing() == null){
							error = getTranslatablePair("Error.InvalidRingAlarms", new Object[] {compare.getName()});
							return false;
						}
						found = true;
						break;
					}
				}
				if (!found) {
					for (Ring compare : rings) {
						if (item.equals(compare.getName())) {
							if (extension == 21 ||  extension == 22 ||  extension == 23 
									|| extension == 24 || extension == 25 || extension == 26 
									|| extension == 27 || extension == 28 || extension == 29
									|| extension == 30 || extension == 31 || extension == 32) {
								found = true;
							}else {
								error = getInvalidFieldErrMsg(extension, item);
								return false;
							}
							break;
						}
					}
					if (!found) {
						for (AuxiliaryElement compare : auxElements) {
							if (item.equals(compare.getName())) {
								if (extension == 33) {
									found = true;
								} else {
									error = getInvalidFieldErrMsg(extension, item);
									return false;
								}
								if(compare.getRing() == null){
									error = getTranslatablePair("Error.InvalidRingAux", new Object[] {compare.getName()});
									return false;
								}
								// An auxiliary element may be used only in a function of its own
								// ring.
								if(ringID != compare.getRing().getId()) {
									// The current ring's name is read from rings at position
									// ringID-1, so ring IDs are taken as 1-based positions in
									// rings; for example, ringID 2 reads rings.get(1).
									error = getTranslatablePair("Error.AuxElemFromOtherRing", new Object[] {item,  compare.getRing().getName(), rings.get(ringID-1).getName()});
									return false;
								}									
								found = true;
								break;
							}
						}
						if(!found) {
							if (item.length() >= 4) {//"bae_"
								if (item.startsWith("bae_")) {
									if (extension == 20) {
										String number = item.substring(4);
										try {
											int num = Integer.parseInt(number);
											if (num <=0 || num > 1024) {
												error = getTranslatablePair("Error.InvalidNumBae", new Object[] {item});
												return false;
											}
											found = true;
										} catch (Exception e) {
											error = getTranslatablePair("Error.InvalidNumFormatBae", new Object[] {item});
											return false;
										}
									} else {
										error = getInvalidFieldErrMsg(extension, item);
										return false; 
									}
								}
							}
							if(!found) {
								if (item.length() >= 5) {//"open_"
									if (item.startsWith("open_")) {
										if (extension == 20) {
											String number = item.substring(5);
											try {
												int num = Integer.parseInt(number);
												if (num <=0 || num > 1024) {
													error = getTranslatablePair("Error.InvalidNumOpen", new Object[] {item});
													return false;
												}
												found = true;
											} catch (Exception e) {
												error = getTranslatablePair("Error.InvalidNumFormatOpen", new Object[] {item});
												return false;
											}
										} else {
											error = getInvalidFieldErrMsg(extension, item);
											return false;
										}
									}
								}
								if(!found) {
									error = getTranslatablePair("Error.UnknownVariable", new Object[] {item});
									return false;
								}
							}
						}
					}
				}
			}
		}
		error = null;
		return true;
	}

	/**
	 * Function name check for the ring with the given name. Must be after calling syntax check.
	 * 
	 * @param ringName name of the ring the auxiliary elements must belong to
	 * @return true if all names are valid, false otherwise or if no ring has the given name
	 */
	public boolean nameCheck(String ringName, List<? extends Ring> rings, List<? extends Element> elements, List<? extends Alarm> alarms, List<? extends AuxiliaryElement> auxElements) {
		// Linear search by name; the first ring with that name supplies the ID, and when none
		// matches, false is returned with error and errors left as they were.
		for (int i = 0; i < rings.size(); i++) {
			Ring ring = rings.get(i);
			if (ring.getName().equals(ringName)) {
				return nameCheck(ring.getId(), rings, elements, alarms, auxElements);
			}

		}
		return false;
	}

	/**
	 * Returns original function string
	 */
	@Override
	public String toString() {
		// Reflects any rewriting done by updateNames or convertToXML.
		return function;
	}

	/**
	 * Get log message from field id and Element name
	 * 
	 * @param extension id
	 * @param item name of element
	 * @return error message
	 */
	public static AbstractMap.SimpleImmutableEntry<String, Object[]> getInvalidFieldErrMsg(int extension, String item) {
			// Arguments are the field name, then the item; a code unknown to getExtensionName
			// gives a null field name.
			return new AbstractMap.SimpleImmutableEntry<>("Error.InvalidFieldFor", new Object[] {getExtensionName(extension), item});
	}

	/**
	 * Get field name from lexer symbol
	 * 
	 * @param extension lexer symbol
	 * @return name of field
	 */
	private static String getExtensionName(int extension) {
		// Codes 8 to 14 are element state fields, 15 to 19 the i/o and device fields, 20 the alarm
		// value, 21 to 32 ring status fields and 33 the auxiliary output, matching the ranges
		// nameCheck accepts.
		switch (extension) {
		case 8:
			return "open";
		case 9:
			return "close";
		case 10:
			return "m_on";
		case 11:
			return "m_off";
		case 12:
			return "timeout";
		case 13:
			return "es_err";
		case 14:
			return "bae";
		case 15:
			return "i";
		case 16:
			return "o";
		case 17:
			return "bus";
		case 18:
			return "ext";
		case 19:
			return "pushb";
		case 20:
			return "val";
		case 21:
			return "ok";
		case 22:
			return "bus_br_l";
		case 23:
			return "bus_br_r";
		case 24:
			return "sh_crt_l";
		case 25:
			return "sh_crt_r";
		case 26:
			return "bus_all";
		case 27:
			return "ext_all";
		case 28:
			return "no_timeout";
		case 29:
			return "no_es_err";
		case 30:
			return "ibus_ok";
		case 31:
			return "cfg_ok";
		case 32:
			return "syntax";
		case 33:
			return "out";
		default:
			return null;
		}
	}

	/**
	 * Pairs a message code with its format arguments
	 * @param msgCode code of message
	 * @param args format arguments
	 * @return message code and arguments
	 */
	private AbstractMap.SimpleImmutableEntry<String, Object[]> getTranslatablePair(String msgCode, Object[] args) {
		return new AbstractMap.SimpleImmutableEntry<>(msgCode, args);
	}
	
	public void updateNames(String oldName, String newName) {
		// Both names pass through StringUtils.escapeRegexChars before they are used in the pattern
		// and the replacement.
		newName = StringUtils.escapeRegexChars(newName);
		oldName = StringUtils.escapeRegexChars(oldName);
		if (function != null && !function.isEmpty()) {
			// Only occurrences that begin at a word boundary and are followed by a dot change:
			// with oldName Pump, Pump.open becomes newName.open, but XPump.open stays.
			function = function.replaceAll("\\b"+oldName+"\\.", newName+".");
		}
		// Reparses so that items and expression match the rewritten text.
		syntaxCheck();
	}
	
	public String renameItems(List<? extends Ring> rings, List<? extends Element> elements, List<? extends Alarm> alarms) {
		// Reparses first so the tokens reflect the current text.
		syntaxCheck();
		String generatedName = null;
		// Each matching list overwrites generatedName, so when a name is in more than one list, a
		// ring beats an alarm and an alarm beats an element.
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			generatedName = null;
			label:
			for(Element compare : elements) {
				if(compare.getName().equals(item)) {
					// An element on ring 2 at index 5 becomes E_2_5; a matching element or alarm
					// needs a non-null ring.
					generatedName =  "E_"+compare.getRing().getId()+"_"+compare.getIndexInRing();
					break label;
				}				
			}
			label:
			for(Alarm compare : alarms) {
				if(compare.getName().equals(item)) {
					generatedName =  "A_"+compare.getRing().getId()+"_"+compare.getId();
					break label;
				}				
			}
			label:
			for(Ring compare : rings) {
				if(compare.getName().equals(item)) {
					generatedName =  "R_"+compare.getId();
					break label;
				}				
			}
			// Auxiliary elements, bae_/open_ names and unknown names get no generated name and
			// keep their text.
			if(generatedName == null || generatedName.isEmpty()) {
				continue;
			}
			
			// Only the expression tokens are renamed; the function text is untouched, and the next
			// syntaxCheck rebuilds expression from it.
			expression.Rename(item, generatedName);
		}
		String resultExpression = expression.GetResultExpression();
		return resultExpression;
	}
	
	public void convertToXML(Configuration configuration, Ring ring) {
		// Parses first so items and extensions describe the text being rewritten.
		syntaxCheck();
		int i = -1;
		label:
		for(String item : items) {
			i++;
			// References with the val or out field are skipped, so alarm, bae_/open_ and auxiliary
			// element names stay as names.
			if(extensions.get(i) == 33 || extensions.get(i) == 20) {
				continue;
			}
			
			// Rings are scanned in configuration order; within a ring, its own name is tried
			// first, then elements of its units, then DI and DO elements of its DIO device groups
			// in a fixed order. The first match rewrites the text and continue label moves on to
			// the next item; a name found nowhere stays as written.
			for(Ring r : configuration.getRings()) {
				if(r.getName().equals(item)) {
					// A ring reference becomes the ring's device ID, keeping the field after the
					// dot.
					function = function.replaceAll("\\b"+item+"\\.", r.getDeviceId()+".");
					continue label;
				}	
				if (r.getUnits() != null) {
					for(Device device : r.getUnits()) {
						List<? extends Element> elements = device.getElements();
						if(elements == null) {
							continue;
						}
						for(Element element : elements) {
							if(replaceElementNameWithId(element, item, i, device, r, ring)) {
								continue label;
							}			
						}		
					}
				}
				DIODevices dioDevices = r.getDioDevices();
				// A ring without DIO devices ends the search in this ring only, not for the item.
				if(dioDevices == null) {
					continue;
				}
				for(DINDevice dINDevice : dioDevices.getDinDevices()) {
					List<DI> diElements = dINDevice.getDiElements();
					if(diElements == null) {
						continue;
					}
					for(DI diElem : diElements) {
						if(replaceElementNameWithId(diElem, item, i, dINDevice, r, ring)) {
							continue label;
						}			
					}
				}
				for(DOM16Device dOM16Device : dioDevices.getDom16Devices()) {
					List<DO> doElements = dOM16Device.getDoElements();
					if(doElements == null) {
						continue;
					}
					for(DO doElem : doElements) {
						if(replaceElementNameWithId(doElem, item, i, dOM16Device, r, ring)) {
							continue label;
						}			
					}
				}
				for(DOM12Device dOM12Device : dioDevices.getDom12Devices()) {
					List<DO> doElements = dOM12Device.getDoElements();
					if(doElements == null) {
						continue;
					}
					for(DO doElem : doElements) {
						if(replaceElementNameWithId(doElem, item, i, dOM12Device, r, ring)) {
							continue label;
						}			
					}
				}
				for(DOM8Device dOM8Device : dioDevices.getDom8Devices()) {
					List<DO> doElements = dOM8Device.getDoElements();
					if(doElements == null) {
						continue;
					}
					for(DO doElem : doElements) {
						if(replaceElementNameWithId(doElem, item, i, dOM8Device, r, ring)) {
							continue label;
						}			
					}
				}
				for(DOM2Device dOM2Device : dioDevices.getDom2Devices()) {
					List<DO> doElements = dOM2Device.getDoElements();
					if(doElements == null) {
						continue;
					}
					for(DO doElem : doElements) {
						if(replaceElementNameWithId(doElem, item, i, dOM2Device, r, ring)) {
							continue label;
						}			
					}
				}
				for(DIN2Device dIN2Device : dioDevices.getDin2Devices()) {
					List<DI> diElements = dIN2Device.getDiElements();
					if(diElements == null) {
						continue;
					}
					for(DI diElem : diElements) {
						if(replaceElementNameWithId(diElem, item, i, dIN2Device, r, ring)) {
							continue label;
						}			
					}
				}
			}			
		}
		// Reparses so that items and tokens carry the IDs just written into the text, then walks
		// the tokens from the start.
		syntaxCheck();
		index = 0;
		asXMl = expressionPart(configuration);
	}

	/**
	 * Builds XML for one bracket level, starting at index and stopping at a ')' or the end of the
	 * tokens. Each operand becomes an Item, a '(' recurses, and '&' or '|' only choose the
	 * wrapper. Tokens A . open & B . close give
	 * <and><value><idVal>A</idVal><field>open</field></value><value><idVal>B</idVal><field>close</field></value></and>.
	 */
	private String expressionPart(Configuration configuration) {
		String xml = "";
		// Set by each operator read at this level, so the wrapper follows the last '&' or '|'; a
		// level with no operator is treated as and.
		boolean isAnd = true;
		List<Item> listOfItems = new ArrayList<>();
		while (expression.GetTokens().size() > index && !expression.Get(index).GetValue().equals(")")) {
			switch (expression.Get(index).GetValue()) {
			case "("://resi uzavorku
				index++;
				listOfItems.add(new Item(expressionPart(configuration), null, false));
				break;
			case "!"://neguje
				// For !( both tokens are skipped and the group is negated; for !name.field the
				// name is at index+1 and the field at index+3, past the dot token.
				if (expression.Get(index + 1).GetValue().equals("(")) {
					index +=  2;
					listOfItems.add(new Item(expressionPart(configuration), null, true));
				} else {
					listOfItems.add(new Item(expression.Get(index + 1).GetValue(), expression.Get(index + 3).GetValue(), true));
					index += 4;
				}
				break;
			case "|":
				isAnd = false;
				index++;
				break;
			case "&":
				isAnd = true;
				index++;
				break;
			default:
				// A plain operand is three tokens: name, dot, field.
				listOfItems.add(new Item(expression.Get(index).GetValue(), expression.Get(index + 2).GetValue(), false));		
				index+=3;
				break;
			}
		}
		// Steps past the ')' that ended this level so the caller resumes after it; at the top
		// level it just moves past the end.
		index++;
		for(Item item : listOfItems) {
			if (item.isNot()) {
				xml+= "<not>";
			}
			// A null field marks a nested group whose text is already XML.
			if (item.getExtenssion() == null) {
				xml+=item.getName();
			} else if (item.getExtenssion().equals("val")) {
				xml+="<alarmValue>";
				Alarm configured = null;
				for(Alarm alarm : configuration.getAlarms()) {
					if(alarm.getName().equals(item.getName())) {
						configured = alarm;
						break;
					}
				}
				// A val item with no configured alarm of that name but starting with open or bae
				// is a built-in alarm numbered by the text after the first '_': open_12 gives
				// <num>12</num>. A configured alarm gives its ID; any other name gets alarmType
				// alarm with no num.
				if(configured == null && item.getName().startsWith("open")) {
					xml+="<alarmType>open</alarmType>";
					xml+="<num>"+item.getName().substring(item.getName().indexOf("_")+1)+"</num>";
				} else if(configured == null && item.getName().startsWith("bae")) {
					xml+="<alarmType>bae</alarmType>";
					xml+="<num>"+item.getName().substring(item.getName().indexOf("_")+1)+"</num>";
				} else {
					xml+="<alarmType>alarm</alarmType>";
					if(configured != null) {
						xml+="<num>"+configured.getId()+"</num>";
					}
				}
				xml+="</alarmValue>";	
			} else {
				xml+="<value>";
				xml+="<idVal>"+ item.getName()+"</idVal>";
				xml+="<field>"+item.getExtenssion()+"</field>";
				xml+="</value>";
			}
			if (item.isNot()) {
				xml+= "</not>";
			}
		}
		// A single operand is not wrapped, so a bracketed A.open yields just its value element.
		if(listOfItems.size() > 1) {
			if(isAnd) {
				xml = "<and>"+xml+"</and>";
			} else {
				xml = "<or>"+xml+"</or>";
			}
		}
		return xml;
	}

	/**
	 * Rewrites item.field in the text when this element carries the item's name, and returns true
	 * so the caller stops searching for that item.
	 */
	private boolean replaceElementNameWithId(Element element, String item, int i, Device device, Ring r, Ring ring) {
		if(element.getName().equals(item)) {
			Integer ext = extensions.get(i);
			// symName is the field text, so only references with this position's field are
			// rewritten; the same name with another field is handled at its own position in items.
			String symName = sym.getName(ext);
			// pushb, ext and bus refer to the device, other fields to the element
			if(ext == 19 || ext == 18 || ext == 17) {
				// For example, Pump.pushb becomes deviceId.pushb.
				function = function.replaceAll("\\b"+item+"\\."+symName, device.getId()+"."+symName);
				// Objects found in a ring other than the target ring are recorded in the target
				// ring's ForeignRing entry for r, which getForeignRings must hold.
				if(!r.equals(ring)) {
					((ForeignRing) ring.getForeignRings().get(r)).addObjectForDevice(device);
				}
			} else {
				// For example, Pump.open becomes elementId.open.
				function = function.replaceAll("\\b"+item+"\\."+symName, element.getId()+"."+symName);
				if(!r.equals(ring)) {
					((ForeignRing) ring.getForeignRings().get(r)).addObjectForElement(device, element);
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Null until convertToXML has run; transient, so not serialized.
	 */
	public String getAsXML() {		
		return asXMl;
	}
	
	@Override
	public int hashCode() {
		// Uses only the function text, consistent with equals.
		int hash = 7;
		hash = 59 * hash + (this.function != null ? this.function.hashCode() : 0);
		return hash;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Function other = (Function) obj;
		// Equal when the function texts match, both-null included; parse state and errors are
		// ignored.
		if ((this.function == null) ? (other.function != null) : !this.function.equals(other.function)) {
			return false;
		}
		return true;
	}
	
	@Override
	public Function clone() throws CloneNotSupportedException {	
		// Object.clone copies fields as they are, so the clone shares items, extensions,
		// expression and the error objects with this instance until either one runs syntaxCheck,
		// which installs new ones.
		return (Function) super.clone();
	}

	/**
	 * Helper class
	 *
	 */
	private class Item {
		
		/**
		 * Variable name, or for a bracketed group (null extenssion) its finished XML.
		 */
		private String name;
		
		/**
		 * Field text after the dot, or null for a group.
		 */
		private String extenssion;
		
		/**
		 * When true, the operand is wrapped in a not element.
		 */
		private boolean not;

		public Item(String item, String extenssion, boolean not) {
			this.name = item;
			this.extenssion = extenssion;
			this.not = not;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getExtenssion() {
			return extenssion;
		}

		public void setExtenssion(String extenssion) {
			this.extenssion = extenssion;
		}

		public boolean isNot() {
			return not;
		}

		public void setNot(boolean not) {
			this.not = not;
		}

	}
	
}
