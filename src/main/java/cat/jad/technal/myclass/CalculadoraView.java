/*
 * Floating calculator panel that collects a number on its own keypad and, on OK, pushes it into
 * the page in the given WebView by running a JavaScript call. Two pieces of state steer that call:
 * settingSelected picks a mode (discounts, prices, preset quantities or numeric pad) and
 * actionSelected picks an operation within it, while canviarType relabels buttons and flags to
 * match. Keypad clicks go through botoClicat, which builds the text in textViewResultat, and the
 * OK key hands off to okApretat to send it. A carrito context also gets mostrarCobridor when the
 * panel is built and amagarCobridor when OK closes it.
 */
package cat.jad.technal.myclass;

import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cat.jad.technal.R;
import cat.jad.technal.carrito;
import cat.jad.technal.searchProducts;

public class CalculadoraView extends RelativeLayout{
	
	/**
	 * Together with calculadoraPreusActiva this decides how a digit key behaves: only when this is
	 * true and calculadoraPreusActiva is false does a key replace the result instead of appending
	 * to it.
	 */
	private boolean teclatPresetsActiu = true;
	/**
	 * True in the discount and price modes, where OK sends a price or discount; false in the two
	 * keypad modes, where OK sends a unit count. Both flags start true, so keys append until
	 * canviarType runs.
	 */
	private boolean calculadoraPreusActiva = true;
	TextView textViewResultat;
	/**
	 * Action values repeat across modes (1, 2 and 3 are reused by ACTION_UNIDAD, ACTION_TOTAL and
	 * ACTION_SIN_COSTE), so an action value means something only together with settingSelected.
	 */
	public static final int ACTION_PORCENTAJE = 1;
	public static final int ACTION_EUROS_UNIDAD = 2;
	public static final int ACTION_EUROS_TOTAL = 3;
	/**
	 * Arguments for mostrarCalculadoraTipus; only CALCULADORA_UNIDADES changes anything there.
	 */
	public static final int CALCULADORA_UNIDADES = 1;
	public static final int CALCULADORA_PRECIOS_DESCUENTOS = 2;
	public static final int ACTION_UNIDAD = 1;
	public static final int ACTION_TOTAL = 2;
	public static final int ACTION_SIN_COSTE = 3;
	/**
	 * Modes passed to canviarType and stored in settingSelected.
	 */
	public static final int SETTING_DESCUENTOS = 1;
	public static final int SETTING_PRECIOS = 2;
	public static final int SETTING_PRESETS = 3;
	public static final int SETTING_NUMPAD = 4;
	/**
	 * The defaults match the discount mode with the percentage action.
	 */
	private int actionSelected = ACTION_PORCENTAJE;
	private int settingSelected = SETTING_DESCUENTOS;
	/**
	 * When set and the text has a digit, OK sends the raw text as an increment instead of taking
	 * the mode-based path.
	 */
	private boolean esSumadorVariable = false;
	Context context;
	int screenWidth,screenHeight;
	WebView mWebView;
	private LinearLayout primeraFila,segonaFila,terceraFila,quartaFila;
	private int _xDelta;
	private int _yDelta;
	/**
	 * Name of a page JavaScript function that receives the value in the presets and numpad modes;
	 * when null those modes call setAllUnits.
	 */
	private String urlCallback;
	/**
	 * Stays null if the context is neither carrito nor searchProducts; the catch in okApretat then
	 * handles the resulting exception.
	 */
	OnVariadorChanged listener;
	/**
	 * Receives the raw result text when OK is pressed in adder mode.
	 */
	public interface OnVariadorChanged {
	    public void onVariadorChanged(String valor);
	}
	/**
	 * Inflates the layout into this view, wires every button and sets the starting highlights; the
	 * layout must supply every id looked up here, or the first call on the missing view throws.
	 */
	public CalculadoraView(Context context,WebView mWebView)
	{
	  super(context);
	  LayoutInflater inflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  inflater.inflate(R.layout.calculadora_layout, this, true);
	  this.context = context;
	  this.mWebView = mWebView;
	  // These assignments compile only because carrito and searchProducts both implement
	  // OnVariadorChanged; a failed cast throws ClassCastException, so the second cast is the
	  // fallback and both failing leaves listener null.
	  try{
		 listener = (carrito) context;
	  }catch (Exception e) {
		try{
    		e.printStackTrace();
			listener = (searchProducts) context;
    	}
    	catch (Exception e1) {
    		e.printStackTrace();
		}	
	  }
	  // Any context other than carrito throws on this cast and the exception is only printed.
	  try{
		  ((carrito) this.context).mostrarCobridor();
	  }catch (Exception e){
	  		e.printStackTrace();
	  }
	  
	  //Inicialitzem la amplada i altura de la pantalla
	  DisplayMetrics displaymetrics = new DisplayMetrics();
	  ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
	  screenHeight = Math.round(displaymetrics.heightPixels - displaymetrics.heightPixels * 0.1f);
	  screenWidth = Math.round(displaymetrics.widthPixels - displaymetrics.heightPixels * 0.1f);
	  
	  // textView1 holds the number being typed and is the only input okApretat reads.
	  textViewResultat = (TextView) findViewById(R.id.textView1);
	  textViewResultat.setText("");
	  primeraFila = (LinearLayout) findViewById(R.id.primeraFila);
	  segonaFila = (LinearLayout)  findViewById(R.id.segonaFila);
	  terceraFila = (LinearLayout)  findViewById(R.id.terceraFila);
	  quartaFila = (LinearLayout) findViewById(R.id.quartaFila);
	  
	  // The reset image clears the typed value but leaves mode and action unchanged.
	  ImageView resetImage = (ImageView) findViewById(R.id.imageView1);
	  resetImage.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
		  textViewResultat.setText("");
		  }
	  });
	  final LinearLayout buttonsSettings = (LinearLayout)findViewById(R.id.settingType);
	  // The label decides the mode: once canviarType has switched to a keypad mode the label reads
	  // Presets and the button selects presets; with any other label it selects discounts. Nothing
	  // in this class sets the label back.
	  Button button = (Button) buttonsSettings.getChildAt(0);
	  button.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(((Button) v).getText().toString().equals("Presets")){
				canviarType(SETTING_PRESETS);
			}else
				canviarType(SETTING_DESCUENTOS);
		}
	  });
	  // Same scheme for the second button: "Num. Pad" selects the numeric pad, any other label
	  // selects the price mode.
	  Button button1 = (Button) buttonsSettings.getChildAt(1);
	  button1.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			if(((Button) v).getText().toString().equals("Num. Pad")){
				canviarType(SETTING_NUMPAD);
			}else
				canviarType(SETTING_PRECIOS);
		}
	  });
	  // Each action button maps to a different constant depending on the current setting; e.g. the
	  // second button gives ACTION_EUROS_UNIDAD in discounts and ACTION_TOTAL in prices.
	  final LinearLayout buttonsActions = (LinearLayout)findViewById(R.id.action);
	  Button botoAction = (Button) buttonsActions.getChildAt(0);
	  botoAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getSettingSelected() == SETTING_DESCUENTOS)
					setActionSelected(CalculadoraView.ACTION_PORCENTAJE);
				else setActionSelected(CalculadoraView.ACTION_UNIDAD);
			}
		});
	  botoAction = (Button) buttonsActions.getChildAt(1);
	  botoAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getSettingSelected() == SETTING_DESCUENTOS)
					setActionSelected(CalculadoraView.ACTION_EUROS_UNIDAD);
				else setActionSelected(CalculadoraView.ACTION_TOTAL);
			}
		});
	  botoAction = (Button) buttonsActions.getChildAt(2);
	  botoAction.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(getSettingSelected() == SETTING_DESCUENTOS)
					setActionSelected(CalculadoraView.ACTION_EUROS_TOTAL);
				else setActionSelected(CalculadoraView.ACTION_SIN_COSTE);
			}
	  });
	  	
		// Uses the first row's child count for all four rows, so every other row needs at least as
		// many children, or getChildAt returns null and setting the listener throws.
		for(int i=0; i<primeraFila.getChildCount(); i++){
			primeraFila.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					botoClicat(v);
				}
			  });
			segonaFila.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					botoClicat(v);
				}
			  });
			terceraFila.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					botoClicat(v);
				}
			  });
			quartaFila.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					botoClicat(v);
				}
			  });
		}
	  
	  // Radio-style highlighting: any touch resets the whole row to light grey and marks the
	  // touched button; returning false lets the click listener still run.
	  for(int i=0; i<buttonsActions.getChildCount(); i++){
		  Button buttonActual = (Button) buttonsActions.getChildAt(i);
		  buttonActual.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					reiniciarColorsAction();
					v.setBackgroundColor(0xFF797979);
					return false;
				}
		  });
	  }
	  
	  for(int i=0; i<buttonsSettings.getChildCount(); i++){
		  Button buttonActual = (Button) buttonsSettings.getChildAt(i);
		  buttonActual.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					reiniciarColorsSettings();
					v.setBackgroundColor(0xFF797979);
					return false;
				}
		  });
	  }
	  
	  // Press feedback for keypad keys: darker on ACTION_DOWN, back to mid grey on any other
	  // event. Rows are checked nested, so once a button in a column reads OK, the buttons below
	  // it in that column get no press colouring.
	  for(int i=0; i<primeraFila.getChildCount(); i++){
		  Button boto = (Button) primeraFila.getChildAt(i);
		  if(!boto.getText().equals("OK")){
			  boto.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN) {
		            		v.setBackgroundColor(0xFF434343);
		            	}else {
		            		v.setBackgroundColor(0xFF797979);
		            	}
						return false;
					}
				});
			  boto = (Button) segonaFila.getChildAt(i);
			  if(!boto.getText().equals("OK")){
				  boto.setOnTouchListener(new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if(event.getAction()==MotionEvent.ACTION_DOWN) {
			            		v.setBackgroundColor(0xFF434343);
			            	}else {
			            		v.setBackgroundColor(0xFF797979);
			            	}
							return false;
						}
					});
				  boto = (Button) terceraFila.getChildAt(i);
				  if(!boto.getText().equals("OK")){
					  boto.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction()==MotionEvent.ACTION_DOWN) {
				            		v.setBackgroundColor(0xFF434343);
				            	}else {
				            		v.setBackgroundColor(0xFF797979);
				            	}
								return false;
							}
						});
					  boto = (Button) quartaFila.getChildAt(i);
					  if(!boto.getText().equals("OK")){
						  boto.setOnTouchListener(new View.OnTouchListener() {
							public boolean onTouch(View v, MotionEvent event) {
								if(event.getAction()==MotionEvent.ACTION_DOWN) {
				            		v.setBackgroundColor(0xFF434343);
				            	}else {
				            		v.setBackgroundColor(0xFF797979);
				            	}
								return false;
							}
						});
					  }
					  
				  }
			  }
		    }	  
	  }

      // The colour set here is re-applied by the synthetic ACTION_UP below, which also runs the
      // row's touch listener and greys the other buttons.
      buttonsActions.getChildAt(0).setBackgroundColor(0xFF797979);
      buttonsSettings.getChildAt(0).setBackgroundColor(0xFF797979);
      forceTouchEvent(buttonsActions.getChildAt(0));
      forceTouchEvent(buttonsSettings.getChildAt(0));
      // Shared by five option labels as a single-choice highlight: ACTION_UP clears all five via
      // netejarApretats and then marks the touched one; the fall-through into default has no
      // effect.
      View.OnTouchListener touchListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    switch(event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	v.setBackgroundColor(0xFFA8A8A8);
		            break;
		        case MotionEvent.ACTION_UP:
		        	netejarApretats();
		        	v.setBackgroundColor(0xFFA8A8A8);
		        default:
		            break;
			    }     
			    return false;
			}
	  };
		
	  findViewById(R.id.textView4).setOnTouchListener(touchListener);
	  findViewById(R.id.textView5).setOnTouchListener(touchListener);
	  findViewById(R.id.textView6).setOnTouchListener(touchListener);
	  findViewById(R.id.textView8).setOnTouchListener(touchListener);
	  findViewById(R.id.textView9).setOnTouchListener(touchListener);
	  // The synthetic ACTION_UP makes textView4 the initially marked option.
	  forceTouchEvent(findViewById(R.id.textView4));
	  
	}
	
	/**
	 * Restores the unselected background on the five option labels that touchListener highlights.
	 */
	public void netejarApretats(){
		findViewById(R.id.textView4).setBackgroundColor(0xFFEAEAEA);
		findViewById(R.id.textView5).setBackgroundColor(0xFFEAEAEA);
		findViewById(R.id.textView6).setBackgroundColor(0xFFEAEAEA);
		findViewById(R.id.textView8).setBackgroundColor(0xFFEAEAEA);
		findViewById(R.id.textView9).setBackgroundColor(0xFFEAEAEA);
	}
	
	/**
	 * Both reset methods look the row up again instead of using fields; they must run before the
	 * chosen button is marked, or that mark is overwritten.
	 */
	private void reiniciarColorsAction() {
		final LinearLayout buttonsActions = (LinearLayout)findViewById(R.id.action);
		for(int i=0; i<buttonsActions.getChildCount(); i++){
			  Button buttonActual = (Button) buttonsActions.getChildAt(i);
			  buttonActual.setBackgroundColor(0xFFC0C0C0);
		}
	}
	
	private void reiniciarColorsSettings() {
		final LinearLayout buttonsSettings = (LinearLayout)findViewById(R.id.settingType);
		for(int i=0; i<buttonsSettings.getChildCount(); i++){
			  Button buttonActual = (Button) buttonsSettings.getChildAt(i);
			  buttonActual.setBackgroundColor(0xFFC0C0C0);
		}
	}

	/**
	 * Discounts and prices relabel the three action buttons, show the action row and reset the
	 * action to its first option; presets and numpad relabel 11 keypad keys, hide the action row
	 * and relabel the settings buttons. An unknown type only resets the action highlight.
	 */
	public void canviarType(int type){
		LinearLayout action = (LinearLayout) findViewById(R.id.action);
		LinearLayout settingType = (LinearLayout) findViewById(R.id.settingType);
		if(type==SETTING_DESCUENTOS){
			Button b1 = (Button) findViewById(R.id.action1);
			Button b2 = (Button) findViewById(R.id.action2);
			Button b3 = (Button) findViewById(R.id.action3);
			b1.setText("%");
			b2.setText("€/u");
			b3.setText("€/total");
			setSettingSelected(SETTING_DESCUENTOS);
			setActionSelected(ACTION_PORCENTAJE);
			action.setVisibility(View.VISIBLE);
			// Price modes make digit keys append.
			calculadoraPreusActiva = true;
			teclatPresetsActiu = false;
			
			
		}else if(type==SETTING_PRECIOS){
			Button b1 = (Button) findViewById(R.id.action1);
			Button b2 = (Button) findViewById(R.id.action2);
			Button b3 = (Button) findViewById(R.id.action3);
			b1.setText("Unitat");
			b2.setText("Total");
			b3.setText("S/C");
			setSettingSelected(SETTING_PRECIOS);
			setActionSelected(ACTION_UNIDAD);
			action.setVisibility(View.VISIBLE);
			calculadoraPreusActiva = true;
			teclatPresetsActiu = false;
			
		}else if(type == SETTING_PRESETS){
			setSettingSelected(SETTING_PRESETS);
			teclatPresetsActiu = true;
			((Button) primeraFila.getChildAt(0)).setText("1");
	  		((Button) primeraFila.getChildAt(1)).setText("2");
	  		((Button) primeraFila.getChildAt(2)).setText("5");
	  		((Button) segonaFila.getChildAt(0)).setText("6");
	  		((Button) segonaFila.getChildAt(1)).setText("10");
	  		((Button) segonaFila.getChildAt(2)).setText("12");
	  		((Button) terceraFila.getChildAt(0)).setText("20");
	  		((Button) terceraFila.getChildAt(1)).setText("25");
	  		((Button) terceraFila.getChildAt(2)).setText("50");
	  		((Button) quartaFila.getChildAt(0)).setText("+ -");
	  		((Button) quartaFila.getChildAt(1)).setText("100");
	  		// The third key of the fourth row is not relabelled, so it keeps its layout label in
	  		// both keypad modes.
	  		action.setVisibility(View.GONE);
	  		((Button) settingType.getChildAt(0)).setText("Presets");
	  		((Button) settingType.getChildAt(1)).setText("Num. Pad");
	  		// calculadoraPreusActiva false plus teclatPresetsActiu true makes each preset key
	  		// replace the result, e.g. tapping 25 then 50 leaves 50.
	  		calculadoraPreusActiva = false;
	  		teclatPresetsActiu = true;
	  		
		}else if(type == SETTING_NUMPAD){
			setSettingSelected(SETTING_NUMPAD);
			teclatPresetsActiu = false;
			((Button) primeraFila.getChildAt(0)).setText("1");
	  		((Button) primeraFila.getChildAt(1)).setText("2");
	  		((Button) primeraFila.getChildAt(2)).setText("3");
	  		((Button) segonaFila.getChildAt(0)).setText("4");
	  		((Button) segonaFila.getChildAt(1)).setText("5");
	  		((Button) segonaFila.getChildAt(2)).setText("6");
	  		((Button) terceraFila.getChildAt(0)).setText("7");
	  		((Button) terceraFila.getChildAt(1)).setText("8");
	  		((Button) terceraFila.getChildAt(2)).setText("9");
	  		((Button) quartaFila.getChildAt(0)).setText("+ -");
	  		((Button) quartaFila.getChildAt(1)).setText("0");
	  		action.setVisibility(View.GONE);
	  		((Button) settingType.getChildAt(0)).setText("Presets");
	  		((Button) settingType.getChildAt(1)).setText("Num. Pad");
	  		// Numpad keys append, e.g. 1 then 2 gives 12.
	  		calculadoraPreusActiva = false;
	  		teclatPresetsActiu = false;
		}
		// Marks the first action button as selected, matching setActionSelected in the discount
		// and price branches.
		reiniciarColorsAction();
	    LinearLayout buttonsActions = (LinearLayout)findViewById(R.id.action);
	    buttonsActions.getChildAt(0).setBackgroundColor(0xFF797979);
	}
	
	/**
	 * Keys whose label parses as an integer are digits or presets; any other label throws
	 * NumberFormatException and is handled by its text in the catch.
	 */
	protected void botoClicat(View v) {
			Button boto = (Button) v;
			try{				
				int numero = Integer.parseInt(boto.getText().toString());
				if(!calculadoraPreusActiva&&teclatPresetsActiu){
					textViewResultat.setText(""+numero);
				}
				else
					textViewResultat.setText(textViewResultat.getText().toString()+numero);
			}catch( Exception e){
				String valor = boto.getText().toString();
				// Toggles the sign by removing every minus or prefixing one, e.g. "12" becomes
				// "-12" and back.
				if(valor.equals("+ -")){
					if(textViewResultat.getText().toString().contains("-"))
						textViewResultat.setText(textViewResultat.getText().toString().replace("-", ""));
					else textViewResultat.setText("-"+textViewResultat.getText().toString());
				}else if(valor.equals("OK")){
					okApretat();
				}else if(valor.equals(",")){
					// The comma key writes a dot so Float.parseFloat can read it later; a second
					// comma is ignored.
					if(!textViewResultat.getText().toString().contains("."))
						textViewResultat.setText(textViewResultat.getText()+".");
				}
			}
	}
	
	/**
	 * Hides the panel first, so it closes whatever the outcome, then sends the value to the page
	 * according to the flags.
	 */
	private void okApretat(){
		this.setVisibility(View.GONE);
		try{
			((carrito) context).amagarCobridor();
		}catch( Exception e){
			
		}
		// An empty result, or one with no digit such as a lone "-" or ".", still means 100% discount
		// when S/C is selected. Otherwise the user only gets a toast.
		if(!textViewResultat.getText().toString().matches(".*[0-9].*")){
			if(getSettingSelected() == SETTING_PRECIOS && getActionSelected() == ACTION_SIN_COSTE){
		   		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllDiscounts('100')");
			}else
				Toast.makeText(context, "No hi ha valor",
					   Toast.LENGTH_SHORT).show();
		}else if(esSumadorVariable){
			// The raw text goes out as typed here, e.g. "5." stays "5.".
			mWebView.loadUrl("javascript:catalog.selecteds.set('inc_units', '"+textViewResultat.getText().toString()+"' );");
			try{
				// A null listener or any exception from it falls to the catch, which calls
				// incUnitsDone on the page instead.
				listener.onVariadorChanged(textViewResultat.getText().toString());
			}catch( Exception e){
				mWebView.loadUrl("javascript:OrderCartModule.clicks.add.incUnitsDone()");
			}
		}
		else{
			// Normalises decimals through float formatting, e.g. "5." becomes "5.0" and "-.5"
			// becomes "-0.5"; text with no digit never gets here because the first branch takes
			// it.
			if(textViewResultat.getText().toString().contains("."))
				textViewResultat.setText(""+Float.parseFloat(textViewResultat.getText().toString()));
			String valor = textViewResultat.getText().toString();
			if(calculadoraPreusActiva){
				if(getSettingSelected() == SETTING_DESCUENTOS) {
					if(getActionSelected() == ACTION_PORCENTAJE) {
						// Percentages above 100 are clamped both on screen and in the call, e.g.
						// 150 sends '100'.
						if(Float.parseFloat(textViewResultat.getText().toString())>100){
							textViewResultat.setText("100");
							mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllDiscounts('100')");
						}else
							mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllDiscounts('" + valor + "')");
					}else if(getActionSelected() == ACTION_EUROS_UNIDAD) {
						mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.incAllUnitPrice('" + valor + "')");
					}else if(getActionSelected() == ACTION_EUROS_TOTAL) {
						mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.incAllTotalPrice('" + valor + "')");
					}
				}else if(getSettingSelected() == SETTING_PRECIOS) {
					if(getActionSelected() == ACTION_UNIDAD) {
						mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllPrice('" + valor + "')");
					}else if(getActionSelected() == ACTION_TOTAL){
						mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllTotalPrice('" + valor + "')");
					}else if(getActionSelected() == ACTION_SIN_COSTE){
				   		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllDiscounts('100')");
					}
				}
			}else //Si estem en els presets
				if(getSettingSelected() == SETTING_PRESETS){
					// A callback gets the value quoted as a string, e.g. cb('12'), while
					// setAllUnits gets it unquoted, setAllUnits(12).
					if(urlCallback!=null){
						Log.d("debugging", "javascript:"+urlCallback+"('"+valor+"')");
						mWebView.loadUrl("javascript:"+urlCallback+"('"+valor+"')");
					}else{
						Log.d("debugging", "javascript:OrderCartModule.clicks.bar.setAllUnits("+valor+")");
			   			mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllUnits("+valor+")");
					}
				}else if(getSettingSelected() == SETTING_NUMPAD){
					if(urlCallback!=null){
						Log.d("debugging", "javascript:"+urlCallback+"('"+valor+"')");
						mWebView.loadUrl("javascript:"+urlCallback+"('"+valor+"')");
					}else{
						Log.d("debugging", "javascript:OrderCartModule.clicks.bar.setAllUnits("+valor+")");
			   			mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllUnits("+valor+")");
					}
				}	
		}
	}
	
	/**
	 * Only shows a toast; no price is changed.
	 */
	public void reiniciarPrecio(View v){
		Toast.makeText(context, "REINICIAR EL PRECIO DEL PRODUCTO (0% descompte)",
				Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The first test is implied by the second, so only CALCULADORA_UNIDADES acts. It goes to
	 * presets, which labels the second settings button "Num. Pad", then clicks that button, so the
	 * panel ends in numpad mode with that button highlighted.
	 */
	public void mostrarCalculadoraTipus(int tipusCalculadora){
		if(tipusCalculadora!=CALCULADORA_PRECIOS_DESCUENTOS && tipusCalculadora==CALCULADORA_UNIDADES){
			canviarType(SETTING_PRESETS);
			LinearLayout settingType = (LinearLayout) findViewById(R.id.settingType);
			forceTouchEvent(settingType.getChildAt(1));
			settingType.getChildAt(1).performClick();
			findViewById(R.id.options).setVisibility(View.GONE);
			findViewById(R.id.duesOpcions).setVisibility(View.GONE);
			findViewById(R.id.settingType).setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * Pass null to return to setAllUnits in the keypad modes.
	 */
	public void setCallback(String callback){
		urlCallback=callback;
	}
	
	/**
	 * Feeds a synthetic ACTION_UP at (0,0) to the view so its touch listener runs as if touched;
	 * used to set the initial highlights.
	 */
	private void forceTouchEvent(View vista){
		long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        float x = 0.0f;
        float y = 0.0f;
        int metaState = 0;
        MotionEvent motion = MotionEvent.obtain(
            downTime, 
            eventTime, 
            MotionEvent.ACTION_UP, 
            x, 
            y, 
            metaState
        );
        vista.dispatchTouchEvent(motion);
	}
	
	//Si volem que la calculadora sigui un variador
	public void setSumadorVariable(){
		// Only this method writes the flag and only to true, so the adder path stays on for the
		// life of the view.
		esSumadorVariable = true;
	}
	
	public void desplegarMenuOpcions(View v){
		findViewById(R.id.options).setVisibility(View.VISIBLE);
	}
	
	/**
	 * The clicat methods change only setting and action, not button labels, flags or highlights,
	 * so the visible state may not match until canviarType runs.
	 */
	public void clicatDescomptePercentatge(View v){
		setSettingSelected(SETTING_DESCUENTOS);
		setActionSelected(ACTION_PORCENTAJE);
	}
	
	public void clicatDescomptePerUnitat(View v){
		setSettingSelected(SETTING_DESCUENTOS);
		setActionSelected(ACTION_EUROS_UNIDAD);
	}
	
	public void clicatDescompteDeLinia(View v){
		setSettingSelected(SETTING_DESCUENTOS);
		setActionSelected(ACTION_EUROS_TOTAL);
	}
	
	public void clicatImportUnitari(View v){
		setSettingSelected(SETTING_PRECIOS);
		setActionSelected(ACTION_UNIDAD);
	}
	
	public void clicatImportDeLinia(View v){
		setSettingSelected(SETTING_PRECIOS);
		setActionSelected(ACTION_TOTAL);
	}
	
	
	
	public void tancarMenu(View v){
		findViewById(R.id.options).setVisibility(View.GONE);
	}
	
    public int getSettingSelected() {
		return settingSelected;
	}

	public void setSettingSelected(int settingSelected) {
		this.settingSelected = settingSelected;
	}

	public int getActionSelected() {
		return actionSelected;
	}

	public void setActionSelected(int actionSelected) {
		this.actionSelected = actionSelected;
	}
	
	/**
	 * Writes the same view as textViewResultat using the float's string form, e.g. 2.5f shows
	 * "2.5" and a null argument shows "null".
	 */
	public void setActual(Float actual){
		((TextView) findViewById(R.id.textView1)).setText(actual+"");
	}
}
