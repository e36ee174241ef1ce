/*
 * Leaderboard screen that pages scores from the server into an EndlessListView. Its
 * package-private fields hold the state of one load. LoadMoreHandler calls loadPage, LoadPageTask
 * advances currentPage and pageUrl, FetchPageRunnable fills items and totalCount on a worker
 * thread, and showResults appends the rows and recomputes hasMore. onCreate never loads a page
 * itself: every fetch starts from the list's load-more callback, which is wired only when a
 * connection was found at startup.
 */
package com.fenbelia.updiem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import king.kingbombers.a2z.R;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import mellatix.classic.kingbomber.ConnectionChecker;

@SuppressLint("NewApi")
public class KyLuc extends Activity{
	private Button closeButton;
	
	private NumberFormat scoreFormat;
	
	EndlessListView listView=null;
	ScoreAdapter adapter=null;
		
	ProgressDialog progressDialog;
	
	Document document;
	String pageUrl;
	int totalCount;
	int currentPage;
	boolean hasMore;
	
	private ScoreEntry[] entries=new ScoreEntry[0];
	private boolean loaded=false;
		
	NodeList itemNodes=null;
	private ScoreEntry currentEntry=null;

	private LoadMoreCallback loadMoreCallback=new LoadMoreHandler(this);
	
	final void loadPage() {
		// Each call needs a new task, because an AsyncTask instance can execute only once.
		new LoadPageTask(this).execute((Void) null);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {			
		super.onCreate(savedInstanceState);				
		//Don't show title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		setContentView(R.layout.kyluc);
								
		currentPage=0;
		totalCount=0;
		// LoadPageTask.onPreExecute replaces this page-0 URL after incrementing currentPage, so
		// the first request asks for page 1.
		pageUrl = ServerConfig.pageUrl + String.valueOf(currentPage);
		
		xmlFetcher = new XmlFetcher();
		hasMore = true;
		listView = (EndlessListView) findViewById(R.id.endlessListView);
		ArrayList entries=new ArrayList();	
		adapter=new ScoreAdapter(this,entries);
		listView.setAdapter(adapter);

		// Format number.
		scoreFormat = new DecimalFormat("$###,###,###");
		
		// Without a connection the activity shows a toast and finishes, and neither load-more nor
		// the close button gets wired.
		if(ConnectionChecker.isConnected(getApplicationContext())){
			listView.setOnLoadMoreListener(loadMoreCallback);
			// Close button.			
			closeButton=(Button) findViewById(R.id.close_but);
			closeButton.setOnClickListener(new CloseClickListener(this));
		}
		else{
			Toast.makeText(getApplicationContext(), "Kết nối thất bại.Bạn vui lòng kiểm tra lại kết nối mạng.", Toast.LENGTH_LONG).show();
			this.finish();
		}	
	}

	String responseText;
	ArrayList items;
	HashMap item;	
	Element itemElement;
	XmlFetcher xmlFetcher;

  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event)  {
		return super.onKeyDown(keyCode, event);
  	}	
  	
}
