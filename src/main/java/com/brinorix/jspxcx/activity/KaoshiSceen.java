/*
 * Shows a course outline as an expandable list and plays the video a leaf points to. onCreate
 * reads the JSON reply passed in the "data" intent extra, and initData sends each top-level entry
 * through the recursive converJsonTree, which builds TreenBean nodes linked to their parents. Only
 * the top-level nodes go into treeNodes, the list the adapter displays. Clicking a node with
 * children inserts or removes its descendants in that list, while clicking a leaf starts
 * VideoPlayer. The back button and the back key both return to NetStudyActivity.
 */
package com.brinorix.jspxcx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinorix.jspxcx.adapter.TreeViewAdapter;
import com.brinorix.jspxcx.bean.TreenBean;
import com.brinorix.jspxcx.util.StringUtils;
import com.brinorix.jspxcx.util.SysApplication;
import com.brinorix.jspxcx.util.Tools;
import com.brinorix.wsxx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KaoshiSceen  extends BaseActivity implements 
		View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView tx_title;
	private Button btn_back;
	private ListView treeList;
	// 设置数令Adapter
	private ArrayList<TreenBean> treeNodes = new ArrayList<TreenBean>();

	private TreeViewAdapter treeViewAdapter = null;
	private String jsonString;
	private String VIDEOPATH = System.getProperty("wsxx.video", "http://203.0.113.10:1800/vod/WSXXPT/qxb");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.treelist);
		SysApplication.getInstance().addActivity(this);
		// Re-read here, so a wsxx.video property set after construction is still used as the
		// prefix for every played path.
		VIDEOPATH = System.getProperty("wsxx.video", "http://203.0.113.10:1800/vod/WSXXPT/qxb");
		// init must run first so treeList exists when the adapter is attached, and initData must
		// fill treeNodes before the adapter is built.
		init();
		Intent intent = getIntent();
		if(intent!= null){
			jsonString = intent.getStringExtra("data");
			paseState(jsonString);
			initData(jsonString);
			this.treeViewAdapter = new TreeViewAdapter(this,
					R.layout.outline, treeNodes);			
			treeList.setAdapter(this.treeViewAdapter);
			treeList.setOnItemClickListener(this);
		}

	}
	private void initData(String returnResult) {

		// 把json数据变成 jsonObject对象
		JSONTokener jsonParser = new JSONTokener(returnResult);

		try {
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			String returnCode = jsonObj.getString("Value");
			// Any Value other than "1" goes to Tools.requestError and leaves treeNodes empty.
			if (returnCode.equals("1")) {
				JSONArray array = jsonObj.getJSONArray("Data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = (JSONObject) array.get(i);
					// Each top-level entry gets its own map, so a PId can only link to a directory
					// in the same subtree.
					converJsonTree(obj, new HashMap<String,TreenBean>(), true);
				}
				
			} else {
				Tools.getInstance().requestError(this,  returnCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 1层 第一项父节点是c0。子节点pid是父节点的id 目录项的节点如果视频地址path为null 则是目录 v+id，c+id
	 * 递归转换json树
	 * 
	 * @param jsonObj
	 * @param map
	 * @param isRoot
	 */
	private Map<String,TreenBean> converJsonTree(JSONObject jsonObj,
			Map<String,TreenBean> map, Boolean isRoot) {
		try {
			String id = jsonObj.getString("Id").trim();
			String name = jsonObj.getString("Name").trim();
			String pid = jsonObj.getString("PId").trim();
			String Path =  jsonObj.getString("Path").trim();
			int VideoLength = StringUtils.toInt(jsonObj.getString("VideoLength").trim());
			jsonObj.getString("IsLook").trim().toLowerCase();
			String sort = jsonObj.getString("Sort").trim();
			int nSort = StringUtils.toInt(sort, 0);
			// Directories are keyed "c"+Id and videos "v"+Id, depending on whether Path is the
			// text "null"; the parent key always starts with "c". For example Id 5 with Path
			// "null" becomes "c5", and a child with Id 9, PId 5 and Path "/a.flv" becomes "v9"
			// with parent key "c5".
			String pkey = "c"+pid;
			String key = "";
			if(Path.equals("null")) key = "c"+id;
			else key = "v"+id;
			TreenBean treen = new TreenBean(key, name, pkey, Path, "true", VideoLength, nSort, null,false);
			if(isRoot) treeNodes.add(treen);
			// A node is put in the map before its Items are visited, so this depth-first order
			// lets each child find its parent.
			if(map.containsKey(pkey)){
				map.get(pkey).addChild(treen);
			}
			map.put(key, treen);
			JSONArray items = (JSONArray)jsonObj.get("Items");
			if(items.length() > 0){
				for(int i = 0;i<items.length();i++){
					if(items.get(i) == null) return map;
					map = converJsonTree((JSONObject)items.get(i), map, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;		
	}

	// 初始化控件
	private void init() {
		tx_title = (TextView)findViewById(R.id.title_treelist);
		tx_title.setText(R.string.tx_sceen_title);
		btn_back = (Button) findViewById(R.id.btn_tree_back);
		treeList = (ListView) findViewById(R.id.treelist);
		btn_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tree_back:
			Intent intent = new Intent(KaoshiSceen.this,
					NetStudyActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	long btn_click_time = 0;
	// listview点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Within 10 s of the last throttled click or video launch, a click only shows a warning
		// and restarts the wait; btn_click_time starts at 0, so the first click always passes, and
		// expanding or collapsing never starts the wait.
		if((System.currentTimeMillis()-btn_click_time)<10000){
			Toast.makeText(KaoshiSceen.this, "点击过快，请10秒后重试", Toast.LENGTH_SHORT).show();
			btn_click_time = System.currentTimeMillis();
		}else{
			if (this.treeNodes.get(position).isMhasChild()) {
				if (this.treeNodes.get(position).isExpanded()) {
					this.treeNodes.get(position)
							.setExpanded(false);
					TreenBean element = this.treeNodes
							.get(position);
					ArrayList<TreenBean> temp = new ArrayList<TreenBean>();
					// Descendants follow the node with a greater level, so the scan stops at the
					// first row at the same or a shallower level; a level-0 node at row 2 with
					// rows 3 and 4 at level 1 and row 5 at level 0 loses rows 3 and 4.
					for (int i = position + 1; i < treeNodes.size(); i++) {
						if (element.getLevel() < treeNodes
								.get(i).getLevel()) {
							temp.add(treeNodes.get(i));
						} else {
							break;
						}
					}
					treeNodes.removeAll(temp);
					treeViewAdapter.notifyDataSetChanged();
					return;
				} else {
					TreenBean obj = this.treeNodes.get(position);
					obj.setExpanded(true);
	
					int level = obj.getLevel();
					int nextLevel = level + 1;
					// Only direct children are inserted, right after the node, each collapsed and
					// one level deeper, so grandchildren appear only when that child is expanded
					// in turn.
					for (int i = 0; i < obj.getChildList().size(); i++) {
						TreenBean element = obj
								.getChildList().get(i);
						element.setLevel(nextLevel);
						element.setExpanded(false);
						this.treeNodes.add(position + i + 1,
								element);
					}		
					treeViewAdapter.notifyDataSetChanged();
					return;
				}
			}else{
				//获取视频路径，播放
				TreenBean bean = treeNodes.get(position);
				String path = bean.getPath();
				if(path == null || "".equals(path) || path.equals("null")){
					Toast.makeText(KaoshiSceen.this, "视频路径为空，请联系管理员", Toast.LENGTH_SHORT).show();
				}else{
					Intent intents = new Intent(KaoshiSceen.this,VideoPlayer.class);
					// A stored "/c/a.flv" is played as VIDEOPATH+"/c/a.mp4".
					path = path.replace(".flv", ".mp4");
					intents.putExtra("path", VIDEOPATH+path);
					startActivity(intents);
					btn_click_time = System.currentTimeMillis();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(KaoshiSceen.this,
					NetStudyActivity.class);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	private String paseState(String xyxxJsonStr) {
		// Returns null for null or empty input, "" if parsing fails, otherwise the reply's Value
		// field.
		if(xyxxJsonStr == null || xyxxJsonStr.equals("")){
			return null;
		}
		String Value = "";
		JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(xyxxJsonStr);
			// 此时还未读取任何josn文本，直接读取就是一个jsonobject对象
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			Value = jsonObj.getString("Value");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Value;
	}
}
