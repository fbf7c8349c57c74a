/*
 * Contact form screen. On submit the four fields are validated, and when all pass they are sent as
 * query parameters of one GET request to the message service. A shared TextWatcher clears all
 * error marks whenever any field changes. The progress dialog opens when the request starts and
 * closes on finish or failure. A reply containing the success text empties the form; any other
 * reply, or a failure, shows an error toast.
 */
package com.calvolix;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class ContactUs extends AppBaseActivity {

	private EditText  edtName,edtMono,edtEmail, edtMsg;
	
	private Button btnSubmit;
	
	// loopj 1.4.4 holds a response handler only weakly: kept here so that its answer arrives.
	private AsyncHttpResponseHandler sendHandler;
	
	private TextView txtMail, txtWeb_AjjniVarta,txtFacebook;
	
	/**
	 * Attached to all four fields, so typing in any one of them clears the errors on all of them.
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			edtName.setError(null);
			edtMono.setError(null);
			edtEmail.setError(null);
			edtMsg.setError(null);
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_us);
	
		getActionBar().setDisplayHomeAsUpEnabled(true);
		edtName = (EditText)findViewById(R.id.edtName);
		edtMono = (EditText)findViewById(R.id.edtMono);
		edtEmail = (EditText)findViewById(R.id.edtEmail);
		edtMsg = (EditText)findViewById(R.id.edtMsg);
		btnSubmit = (Button)findViewById(R.id.btnSubmit);
		 txtMail = (TextView)findViewById(R.id.txtMail);
		txtWeb_AjjniVarta = (TextView)findViewById(R.id.txtWeb_AjjniVarta);
		txtFacebook  = (TextView)findViewById(R.id.txtFacebook);
		
		Linkify.addLinks(txtMail, 
                Linkify.ALL);
		Linkify.addLinks(txtWeb_AjjniVarta, 
                Linkify.ALL);
		Linkify.addLinks(txtFacebook, 
                Linkify.ALL);
		
	
		edtName.addTextChangedListener(watcher);
		edtMono.addTextChangedListener(watcher);
		edtEmail.addTextChangedListener(watcher);
		edtMsg.addTextChangedListener(watcher);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Built on every click but shown only from the request's onStart, so a failed
				// validation never displays it.
				final ProgressDialog pDialog = new ProgressDialog(ContactUs.this);
		        pDialog.setTitle("Send");
		        pDialog.setMessage("Sending message please wait...");
		        pDialog.setCancelable(false);
		        InputMethodManager imm = (InputMethodManager)getSystemService(
		        	      INPUT_METHOD_SERVICE);
		        	// Hides the soft keyboard on each click, whether or not validation passes.
		        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				
				String name = edtName.getText().toString().trim(),
					   mono = edtMono.getText().toString().trim(),
					   email = edtEmail.getText().toString().trim(),
					   msg = edtMsg.getText().toString().trim();
				
				// Checks run in field order and stop at the first failure. Each branch clears the
				// previous field's error and focuses the failing field. Values are trimmed first,
				// so a field of only spaces counts as empty.
				if(name.equals("")){
					edtName.setError("NAME IS REQUIRED");
					edtName.requestFocus();
				}else if(mono.equals("")){
					edtName.setError(null);
					edtMono.setError("CONTACT NUMBER IS REQUIRED");
					edtMono.requestFocus();
					
				}else if(email.equals("")){
					edtMono.setError(null);
					edtEmail.setError("EMAIL IS REQUIRED");
					edtEmail.requestFocus();
				}else if(!email.matches("[A-Z0-9a-z\\._%+-]+@([A-Za-z0-9-]+\\.)+[A-Za-z]{2,}")){
					edtEmail.setError(null);
					edtEmail.setError("INVALID EMAIL");
					edtEmail.requestFocus();
					
				}else if(msg.equals("")){
					edtEmail.setError(null);
					edtMsg.setError("MESSAGE IS REQUIRED");
					edtMsg.requestFocus();
				}else{
					edtMsg.setError(null);
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("UserName", name);
					params.put("ContacNo", mono);
					params.put("Email", email);
					params.put("MessageDesc", msg);
					// MessageType is fixed, and the parameter names, ContacNo included, are sent
					// to the service exactly as written.
					params.put("MessageType", "Contact");
					
					// The URL is MyURL.main_url plus the service path, and the params travel in
					// the query string of this GET.
					client.get(MyURL.main_url+"contactmanager.asmx/InsertMessage", params, sendHandler = new AsyncHttpResponseHandler() {
						
						@Override
						public void onStart() {
							pDialog.show();
						}
						
						@Override
						public void onSuccess(String response) {
							
							// Success is found by substring, so any reply body that contains this
							// text counts.
							if(response.contains("Message Inserted!")){
								showToast("Successfully sent");
								// Clearing the fields fires the watcher, which also removes any
								// leftover error marks.
								edtEmail.setText("");
								edtMono.setText("");
								edtMsg.setText("");
								edtName.setText("");
							}else{
								showToast("Something wrong try later");
							}
							// Focus returns to the first field whatever the reply.
							edtName.requestFocus();
							
						}
						
						@Override
						public void onFinish() {
							pDialog.dismiss();
						}
						
						@Override
						public void onFailure(Throwable error) {
							pDialog.dismiss();
							// A failed request tells the user, as a refused message does.
							error.printStackTrace();
							showToast("Something wrong try later");
						}
					});
					
					
				}
				
			}
		});
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
				if (item.getItemId() == android.R.id.home) {
					finish();
				}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Returns true without adding items, so only the home/up action is handled.
		return true;
	}
	
	
}
