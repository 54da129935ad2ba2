/*
 * Runs the order-cart screen: local HTML templates in a WebView, driven by native buttons that
 * call OrderCartModule functions in JavaScript. onResume reads the template folder from the
 * "settings" preferences, loads either the page named in the intent or the cart view, and resets
 * the first-step labels and listeners. Going from the cart step to the send step swaps labels and
 * listeners, and the back actions restore them. Calculator overlays and a comment box are added to
 * the content layout. Methods that take values from outside post their view work through
 * runOnUiThread, so they also work when called off the main thread.
 */
package cat.jad.technal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.jad.technal.myclass.CalculadoraView;
import cat.jad.technal.myclass.myActivity;
import cat.jad.technal.myclass.myWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class carrito extends myActivity implements CalculadoraView.OnVariadorChanged {
	
	private WebView mWebView;
	private SharedPreferences settings;
	private LinearLayout but_lft, but_rgt;
	/**
	 * True while topLeft is hidden; toggleSelectMode flips it together with that view's
	 * visibility.
	 */
	private boolean botonsAmagats=true;
	/**
	 * The calculator overlay shown most recently. Each open path builds a new one, and the option
	 * handlers below act on it, so one must have been opened before they run.
	 */
	CalculadoraView calculadora;
	/**
	 * Comment text from obrirCaixaCommentsDesdeJs, used to prefill the comment box; null gives an
	 * empty box.
	 */
	private String ultimComentari;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sobre_carrito);
		
		TextView tvNumero = (TextView)findViewById(R.id.textView1);
		// textView1 shows the variation value that actualitzarVariador and onVariadorChanged
		// write.
		canviarFont(tvNumero, "Terminal-dosis");
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Change fonts
		obj_func.changeFonts((ViewGroup)findViewById(R.id.main_content));
		
		mWebView = (WebView)findViewById(R.id.detail);
		myWebView mywv = new myWebView(this);
		// The WebView returned by _clientSettings replaces the one from the layout, and later page
		// loads use it.
		mWebView = mywv._clientSettings(mWebView, progressDialog);
		
		pintarCustomStyles();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Reread on every resume. The stored template name picks the asset folder, and "default"
		// is used when none is saved.
		settings = getSharedPreferences("settings", MODE_PRIVATE); 
		((LinearLayout)findViewById(R.id.layer_buttons)).setVisibility(View.VISIBLE);
		
		progressDialog.show();
		
		// A non-empty "page" extra opens that file from the ordercart folder. product_primary_id
		// is passed to it through setHashes, and the button layer is hidden for that page.
		if(getIntent().getStringExtra("page")!=null && !getIntent().getStringExtra("page").isEmpty()){
			obj_func.setHashes("product_primary_id="+getIntent().getStringExtra("product_primary_id"));
			mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/"+getIntent().getStringExtra("page"));
			((LinearLayout)findViewById(R.id.layer_buttons)).setVisibility(View.GONE);
			// Removing the extra makes the next resume load view.html instead of reopening this
			// page; the button layer hidden just above was shown again at the start of this method.
			getIntent().removeExtra("page");
		}else{
			mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/view.html");
		}
		
		((TextView)findViewById(R.id.titol)).setText(getResources().getString(R.string.Comanda));
		
		// The "carrito" flag decides whether the bottom buttons are wired for the cart step; when
		// it is false, both are made unclickable.
		if(settings.getBoolean("carrito", false)) initButtons();
		else{
			((LinearLayout)findViewById(R.id.but_lft)).setClickable(false);
			((LinearLayout)findViewById(R.id.but_rgt)).setClickable(false);
		}
		/* Redibuja la parte superior de la aplicación */
		invalidateOptionsMenu();
		// Called on every resume, so textView4 gets its first-step label and listener back, and the
		// tax base shows again, even after the send step replaced them.
		((TextView)findViewById(R.id.textView4)).setText(R.string.realizarpedido);
		findViewById(R.id.textView3).setVisibility(View.VISIBLE);
		// Reattaches the first-step listener to textView4, because the send step replaces it.
		carregarBotonsCarrito();
	}
	
	/* Carrega els listeners dels botons del carrito */
	private void carregarBotonsCarrito() {
		// textView2 is read as a label, a colon and the line count. For example, "Lines: 3"
		// becomes "Lines:3" and gives 3. If parsing fails, numero stays -1. Nothing happens on -1
		// or 0, so an empty cart does not move to the send step.
		findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/* Obtenim les linies de la comanda */
				TextView tvNumeroLinies = (TextView)findViewById(R.id.textView2);
				String text = tvNumeroLinies.getText().toString().trim().replace(" ", "");
				int numero = -1;
				try {
					numero = Integer.parseInt(text.split(":")[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (numero != -1 && numero != 0) {
					// The confirm call runs on the cart page before send.html is loaded in its
					// place.
					mWebView.loadUrl("javascript:OrderCartModule.clicks.view.confirmar();");
					mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/send.html");
					// After the send page starts loading, a synthetic tap is delivered to the
					// WebView at the display centre.
					ferClickAlCentre(mWebView);
					((TextView)findViewById(R.id.txt_but_lft)).setText(getResources().getString(R.string.CANCELAR));
					((TextView)findViewById(R.id.txt_but_rgt)).setText(getResources().getString(R.string.ENVIAR));
					((TextView)findViewById(R.id.textView4)).setText(R.string.enviarpedido);
					// The tax base is hidden during the send step, and onResume and the back link
					// make it visible again.
					findViewById(R.id.textView3).setVisibility(View.INVISIBLE);
					final TextView tvVolver = (TextView)findViewById(R.id.textView2);
					// textView2 becomes a back link; actualitzarLinies rewrites it with the count.
					tvVolver.setText(" < "+getString(R.string.volvercesta));
					
					// On the send step, textView4 submits the order instead of confirming again.
					findViewById(R.id.textView4).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mWebView.loadUrl("javascript:OrderCartModule.clicks.send.submit();");
							invalidateOptionsMenu();
						}
					});
					
					// Reloads the cart view and restores the label, tax base and the LINECOUNT
					// template. It then calls carregarBotonsCarrito so textView4 confirms again.
					tvVolver.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/view.html");
							((TextView)findViewById(R.id.textView4)).setText(R.string.realizarpedido);
							findViewById(R.id.textView3).setVisibility(View.VISIBLE);
							TextView tvVolver = (TextView)findViewById(R.id.textView2);
							tvVolver.setText(getString(R.string.LINECOUNT));
							carregarBotonsCarrito();
						}
					});
					
				}
			}

			// Sends a synthetic press at the centre of the display and its lift 500 ms later.
			private void ferClickAlCentre(WebView wb){
				// The display size is in pixels; on a 1080x1920 screen the tap lands at (540,
				// 960).
				Display display = getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				long downTime = SystemClock.uptimeMillis();
                // The release carries an event time 500 ms after the press time.
                long eventTime = SystemClock.uptimeMillis() + 500;
                float x = width / 2f;
                float y = height / 2f;
                int metaState = 0;
                wb.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, metaState));
                MotionEvent motionEvent = MotionEvent.obtain(
                	downTime, 
                    eventTime, 
                    MotionEvent.ACTION_UP, 
                    x, 
                    y, 
                    metaState
                );
                wb.dispatchTouchEvent(motionEvent);
			}
		});
	}

	/**
	 * Sets the cart-step bottom buttons: the left one deletes every line and the right one moves
	 * to the send step. On the send step both listeners are replaced. Left reloads the cart view
	 * and calls initButtons again to restore the labels and these listeners, and right submits the
	 * order.
	 */
	private void initButtons(){
		((TextView)findViewById(R.id.txt_but_lft)).setText(getResources().getString(R.string.ELIMINAR));
		((TextView)findViewById(R.id.txt_but_rgt)).setText(getResources().getString(R.string.CONFIRMAR));
		
		but_lft = (LinearLayout)findViewById(R.id.but_lft);
		but_lft.setClickable(true);
		but_lft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl("javascript:OrderCartModule.clicks.view.eliminar_tot();");
			}
		});
		
		but_rgt = (LinearLayout)findViewById(R.id.but_rgt);
		but_rgt.setClickable(true);
		but_rgt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slides the button layer out as the send step starts.
				Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.slide_out_right);
				LinearLayout layer_buttons = (LinearLayout)findViewById(R.id.layer_buttons);
				layer_buttons.startAnimation(anim);
		
				mWebView.loadUrl("javascript:OrderCartModule.clicks.view.confirmar();");
				mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/send.html");
				((TextView)findViewById(R.id.txt_but_lft)).setText(getResources().getString(R.string.CANCELAR));
				((TextView)findViewById(R.id.txt_but_rgt)).setText(getResources().getString(R.string.ENVIAR));
				
				but_lft.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reverse slide plays when going back to the cart view.
						Animation anim = AnimationUtils.loadAnimation(v.getContext(), android.R.anim.slide_in_left);
						LinearLayout layer_buttons = (LinearLayout)findViewById(R.id.layer_buttons);
						layer_buttons.startAnimation(anim);
						
						mWebView.loadUrl("file:///android_asset/app/project/templates/android/"+settings.getString("template", "default")+"/ordercart/view.html");
						initButtons();
					}
				});
				
				but_rgt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mWebView.loadUrl("javascript:OrderCartModule.clicks.send.submit();");
						// Redraws the action bar after the submit call.
						invalidateOptionsMenu();
					}
				});
				
			}
		});
	}
	/* Obre la calculadora indicada; params és un JSON amb callback, type i actual */
	public void obrirCalculadora(final String tipus, final String pantalla, final String params){
		// The body touches views, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// An existing calculator is hidden and removed first. That makes the check below
				// true in every case, so a fresh calculator is always built.
				if(calculadora != null){
					calculadora.setVisibility(View.GONE);
					RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
					content.removeView(calculadora);
				}
				
				if(calculadora == null || calculadora.getVisibility() == View.GONE){
					
					// "units" builds the units calculator and reads callback, type and actual; any
					// other tipus builds the default calculator and reads only actual. Each field
					// has its own try, so a missing or bad field is skipped without stopping the
					// others. For example, {"callback":"f","actual":"2.5"} sets callback f and
					// value 2.5 and leaves the variation sum off.
					if(tipus.equals("units")){
						calculadora = new CalculadoraView(carrito.this, mWebView);
						calculadora.mostrarCalculadoraTipus(CalculadoraView.CALCULADORA_UNIDADES);
						
						try {
						   JSONObject jsonParameters = new JSONObject(params);
						   calculadora.setCallback(jsonParameters.getString("callback"));
						} catch (JSONException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						/* Amb el try capturem si es tracta del sumador de variable o qualsevol altre camp*/
						try {
							if(new JSONObject(params).getString("type").equals("sumadorVariable")){
								calculadora.setSumadorVariable();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						try {
							Float actual = Float.parseFloat(new JSONObject(params).getString("actual"));
							Log.d("debugging", ""+actual);
							calculadora.setActual(actual);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}else{
						calculadora = new CalculadoraView(carrito.this, mWebView);
						
						try {
							Float actual = Float.parseFloat(new JSONObject(params).getString("actual"));
							Log.d("debugging", ""+actual);
							calculadora.setActual(actual);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
					
					RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
					// Centres the overlay in the content layout at its natural size.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					calculadora.setLayoutParams(lp);
					content.addView(calculadora);
					calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
				}
			}
		});
		
	}

	/**
	 * Toggles the price calculator: a visible one is hidden along with the cover, otherwise a new
	 * default calculator is added. A hidden calculator stays in the layout as GONE.
	 */
	public void obrirCalculadoraPreus(View v) {
		if (calculadora != null && calculadora.getVisibility() == View.VISIBLE) {
			calculadora.setVisibility(View.GONE);
			amagarCobridor();
		} else {
			calculadora = new CalculadoraView(this, mWebView);
			calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			calculadora.setLayoutParams(lp);
			
			content.addView(calculadora);
			calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
		}
	}

	/**
	 * Same toggle as obrirCalculadoraPreus, but the new calculator is set to the units type.
	 */
	public void obrirCalculadoraUnitats(View v) {
		if (calculadora != null && calculadora.getVisibility() == View.VISIBLE) {
			calculadora.setVisibility(View.GONE);
			amagarCobridor();
		} else {
			calculadora = new CalculadoraView(this, mWebView);
			calculadora.mostrarCalculadoraTipus(CalculadoraView.CALCULADORA_UNIDADES);
			calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			
			RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			calculadora.setLayoutParams(lp);
			
			content.addView(calculadora);
			calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
		}
		
	}

	public void mostrarCobridor() {
		// The cover sits behind overlays such as the comment box.
		findViewById(R.id.cobridor).setVisibility(View.VISIBLE);
	}
	
	public void amagarCobridor() {
		findViewById(R.id.cobridor).setVisibility(View.GONE);
	}
	
	public void selectAll(View v) {
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.selectAll()");
	}

	public void toggleSelectMode(View v) {
		// The selection bar is toggled in the page, then topLeft is shown or hidden to match.
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.viewSelects()");
		
		if (botonsAmagats) {
			botonsAmagats = false;
			findViewById(R.id.topLeft).setVisibility(View.VISIBLE);
		} else {
			botonsAmagats = true;
			findViewById(R.id.topLeft).setVisibility(View.GONE);
		}
	}

	public void deleteSelected(View v) {
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.deleteAll();");
	}
	
	/**
	 * Inflates a new comment box, centres it, prefills it with ultimComentari and shows the cover;
	 * v is not read, so the script path passes null.
	 */
	public void setComments(View v) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		View caixaText = inflater.inflate(R.layout.dialog_message, null);
		
		RelativeLayout content = (RelativeLayout)findViewById(R.id.content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		caixaText.setLayoutParams(lp);

		((EditText)caixaText.findViewById(R.id.editText1)).setText(ultimComentari != null?ultimComentari:"");
		
		mostrarCobridor();
		content.addView(caixaText);
	}
	
	public void obrirCaixaCommentsDesdeJs(final String commentActual) {
		// Stored before posting, so setComments reads the new text when the runnable runs.
		this.ultimComentari = commentActual;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setComments(null);
			}
		});
	}
	
	public void actualitzarImport(final String preu, final String moneda) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView baseImposable = (TextView) findViewById(R.id.textView3);
				// TAXBASE holds a '#' that is replaced with the price. A template "Base: #" with
				// "12.50" and "EUR" gives "Base: 12.50 EUR".
				baseImposable.setText(getString(R.string.TAXBASE).replace("#", preu)+" "+moneda);
			}
		});
	}
	
	public void actualitzarLinies(final int qttLinies) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TextView countLines = (TextView) findViewById(R.id.textView2);
				// The template is set again first so its '#' is always there to replace; with 4
				// lines the '#' becomes "4".
				countLines.setText(getString(R.string.LINECOUNT));
				countLines.setText(countLines.getText().toString().replace("#", ""+qttLinies));
			}
		});
	}
	
	public void actualitzarVariador(final String variador) {
		//mostra el valor del variador 
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					TextView var = (TextView) findViewById(R.id.textView1);
					// A positive value gets a plus sign: "3" shows "+3", "0" shows "0" and "-2"
					// shows "-2". Text that is not an integer, such as "1.5", throws and shows
					// "+1".
					if (Integer.parseInt(variador) > 0) {
						var.setText("+"+variador);
					} else {
						var.setText(""+variador);
					}
				} catch (Exception e) {
					TextView  var = (TextView) findViewById(R.id.textView1);
					var.setText("+1");
				}
			}
		});
	}
	
	public void setMessageOfSelected(View v) {
		// The comment box root is the grandparent of the pressed button, the same lookup
		// cancelarMissatge uses.
		RelativeLayout pare = ((RelativeLayout)v.getParent().getParent());
		String message = ((EditText)pare.findViewById(R.id.editText1)).getText().toString();
		// Escapem el text perquè no trenqui la cadena JavaScript
		message = message.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
		mWebView.loadUrl("javascript:OrderCartModule.clicks.bar.setAllComments('"+message+"');");
		
		amagarCobridor();
		// The box is hidden, not removed, and setComments inflates a new one next time.
		pare.setVisibility(View.GONE);

	}
	public void cancelarMissatge(View v) {
		amagarCobridor();
		RelativeLayout pare = ((RelativeLayout)v.getParent().getParent());
		pare.setVisibility(View.GONE);
	}
	
	/**
	 * Toggles a units calculator that works as the variation adder.
	 */
	public void setSumadorVariable(View v) {
		if (calculadora != null && calculadora.getVisibility() == View.VISIBLE) {
			calculadora.setVisibility(View.GONE);
			amagarCobridor();
		} else {
			calculadora = new CalculadoraView(this, mWebView);
			calculadora.mostrarCalculadoraTipus(CalculadoraView.CALCULADORA_UNIDADES);
			calculadora.setSumadorVariable();
			calculadora.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
			
			RelativeLayout content=(RelativeLayout)findViewById(R.id.content);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			calculadora.setLayoutParams(lp);
			
			content.addView(calculadora);
			calculadora.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein));
		}
	}

	@Override
	public void onVariadorChanged(String numero) {
		// Values without a minus sign get a plus: "5" shows "+5" and "-5" stays "-5".
		String s = !numero.contains("-") ? "+"+numero:numero;
		
		((TextView)findViewById(R.id.textView1)).setText(s);
		calculadora.setVisibility(View.GONE);
	}
	
	public void desplegarMenuOpcions(View v) {
		// This and the option handlers below need a calculator to have been opened.
		calculadora.findViewById(R.id.options).setVisibility(View.VISIBLE);
	}
	
	
	public void clicatDescomptePercentatge(View v){
		// Each option handler pairs a setting with an action and shows that option's label on the
		// calculator.
		calculadora.setSettingSelected(CalculadoraView.SETTING_DESCUENTOS);
		calculadora.setActionSelected(CalculadoraView.ACTION_PORCENTAJE);
		((TextView)calculadora.findViewById(R.id.opcionactual)).setText(getString(R.string.descperc));
	}
	
	public void clicatDescomptePerUnitat(View v){
		calculadora.setSettingSelected(CalculadoraView.SETTING_DESCUENTOS);
		calculadora.setActionSelected(CalculadoraView.ACTION_EUROS_UNIDAD);
		((TextView)calculadora.findViewById(R.id.opcionactual)).setText(getString(R.string.descuni));
	}
	
	public void clicatDescompteDeLinia(View v){
		calculadora.setSettingSelected(CalculadoraView.SETTING_DESCUENTOS);
		calculadora.setActionSelected(CalculadoraView.ACTION_EUROS_TOTAL);
		((TextView)calculadora.findViewById(R.id.opcionactual)).setText(getString(R.string.desclin));
	}
	
	public void clicatImportUnitari(View v){
		calculadora.setSettingSelected(CalculadoraView.SETTING_PRECIOS);
		calculadora.setActionSelected(CalculadoraView.ACTION_UNIDAD);
		((TextView)calculadora.findViewById(R.id.opcionactual)).setText(getString(R.string.importuni));
	}
	
	public void clicatImportDeLinia(View v){
		calculadora.setSettingSelected(CalculadoraView.SETTING_PRECIOS);
		calculadora.setActionSelected(CalculadoraView.ACTION_TOTAL);
		((TextView)calculadora.findViewById(R.id.opcionactual)).setText(getString(R.string.importlin));
	}
	
	public void tancarMenu(View v){
		calculadora.findViewById(R.id.options).setVisibility(View.GONE);
	}
	

	private void pintarCustomStyles() {
		// Each style value is applied only when it is non-null and non-empty. The font size is
		// parsed as a float in the TextView default unit, and the default text colour paints both
		// the title and colorRealizarPedido.
		TextView title = (TextView) findViewById(R.id.titol);
		if (estilParsejat.getDefaultFontFamily() != null
				&& ! estilParsejat.getDefaultFontFamily().equals("")) {
					canviarFont(title, estilParsejat.getDefaultFontFamily());
		}
		
		if (estilParsejat.getDefaultFontSize() != null
				&& ! estilParsejat.getDefaultFontSize().equals("")) {
			title.setTextSize(Float.parseFloat(estilParsejat.getDefaultFontSize()));
		}
		
		if (estilParsejat.getDefaultTextColor() != null
				&& ! estilParsejat.getDefaultTextColor().equals("")) {
			pintarRgbaText(title, estilParsejat.getDefaultTextColor());
		}
		
		if (estilParsejat.getDefaultTextColor() != null
				&& ! estilParsejat.getDefaultTextColor().equals("")) {
			View colorRealizarPedido = findViewById(R.id.colorRealizarPedido);
			pintarRgba(colorRealizarPedido, estilParsejat.getDefaultTextColor());
		}
	}
	
}
