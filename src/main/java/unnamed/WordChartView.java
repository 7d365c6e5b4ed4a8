/*
 * Builds a scrolling profile page of charts from stored keyword data. The constructor keeps a
 * JSONObject of numbers and calls buildContent once. buildContent adds a title bar, parses the
 * first stored word item as JSON and, for each section other than "word", pairs that section's
 * keys with the numbers stored under the same keys in the constructor's object. Each section gets
 * a label, then a bar chart if it has fewer than 8 entries or a pie chart with a caption
 * otherwise, then a spacer. Both chart builders turn values into one-decimal percentages of the
 * positive total and colour entries by their position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lenovo.browser.center.LeControlCenter;
import com.lenovo.browser.core.Logger;
import com.lenovo.browser.core.SafeRunnable;
import com.lenovo.browser.fireworks.LeWordItem;
import com.lenovo.browser.fireworks.LeWordManager;
import com.lenovo.browser.theme.LeTheme;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class WordChartView extends LinearLayout {
	private JSONObject wordData;
	private TitleBarView2 profileTitleBar;
	/**
	 * Colours are chosen by list position; any entry beyond the end of this array reuses the last
	 * colour.
	 */
	private String[] sliceColors={"#99CC00","#FF00FF", "#00FFFF","#70DB93", "#5C3317", "#9F5F9F","#B5A642","#D9D919","#A67D3D",
			"#8C7853","#5F9F9F","#D98719","#B87333","#FF7F00","#F9F900","#FFAF60","#FFFFCE","#00DB00","#8E8E8E","#9393FF","#C07AB8",
			"#AD5A5A","#B3D9D9","#FFA07A","#FFBBFF","#8B3E2F","#009ACD","#EE6A50"};
	public WordChartView(Context context, JSONObject data) {
		super(context);
		this.wordData=data;
		this.setOrientation(LinearLayout.VERTICAL);
		LeTheme.setFeatureWallpaper(this);
		buildContent();
	}

	private void buildContent() {
		profileTitleBar = new TitleBarView2(this.getContext(), "用户画像");
		profileTitleBar.setBackAction(new SafeRunnable() {
			public void runSafely() {
				LeControlCenter.getInstance().backFullScreen();
				profileTitleBar.requestFocus();
			}
		});

		this.addView(profileTitleBar);
		ScrollView sv=new ScrollView(this.getContext());
		// -1 is MATCH_PARENT for both width and height, so the scroll view fills the space below
		// the title bar.
		this.addView(sv,new LinearLayout.LayoutParams(-1,-1));
		LinearLayout ll=new LinearLayout(this.getContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		sv.addView(ll);
		List<String> namelist= LeWordManager.getInstance().getAllWordName();
		if(namelist.size()>0) {
			// Only the first name from getAllWordName is charted; with no names or no items, the
			// page shows just the title bar.
			List<LeWordItem> words = LeWordManager.getInstance().queryByName(namelist.get(0));
			if (words.size() > 0) 
			{
				LeWordItem word=words.get(0);
				
				JSONObject jobj = null;
				// Any JSON error, such as a section key missing from wordData, stops the remaining
				// sections; sections already added stay on screen and only the message is logged.
				try {
					jobj = new JSONObject(word.mContent);
					Iterator<?> keyi = jobj.keys();
					while (keyi.hasNext()) {
						String key = (String)keyi.next();
						if (!"word".equals(key)) {
							ArrayList<Pair<String, Double>> keyWordList = new ArrayList<Pair<String, Double>>();
							JSONObject jsonsub = jobj.getJSONObject(key);
							Iterator<?> keyii = jsonsub.keys();
							while (keyii.hasNext()) {
								String keys = (String)keyii.next();
								if (!"I".equals(keys)) 
									keyWordList.add(new Pair<String, Double>(keys, wordData.getDouble(keys)));
							}
							TextView tv=new TextView(this.getContext());
							tv.setText(key+":");
							ll.addView(tv);
							// fewer than 8 entries are shown as a bar chart, otherwise as a pie chart
							if(keyWordList.size()<8)
							{
								View chartView = createBarChart(keyWordList);
								ll.addView(chartView);
							}
							else
							{
								TextView tvs=new TextView(this.getContext());
							    LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
							    llp1.gravity = Gravity.CENTER;
							    tvs.setLayoutParams(llp1);
							    tvs.setText("点击饼图，获取信息");
							    tvs.setGravity(Gravity.CENTER);
								View chartView = createPieChart(keyWordList,tvs);
								ll.addView(chartView);
								ll.addView(tvs);
							}
							TextView tvk=new TextView(this.getContext());
							// An empty 100-pixel-high TextView acts as a gap between sections.
							tvk.setHeight(100);
							ll.addView(tvk);
						}

					}
				} catch (Exception localJSONException) {
					Logger.logWithTag("rroe",localJSONException.getMessage());
				}
				
			}
		}	
	}
	/**
	 * Sorts the caller's list in place, largest value first, by swapping pairs. Negative values
	 * are left out of the sum and drawn as 0; for example, values 3, 1 and -2 give a sum of 4 and
	 * bars of 75, 25 and 0.
	 */
	private BarChartView createBarChart(final ArrayList<Pair<String, Double>> list) {
		Pair<String,Double> pairt;
		// sort by value, descending
		for(int i=0;i<list.size();i++)
			for(int j=i+1;j<list.size();j++)
		{
			if(list.get(i).second<list.get(j).second)
			{
				pairt=list.get(i);
				list.set(i, list.get(j));
				list.set(j, pairt);
			}
		}
		double sum=0;
		for(int i=0;i<list.size();i++)
			if(list.get(i).second>0)
			sum+=list.get(i).second;
		// Locale.US fixes the decimal separator as '.', which Float.valueOf needs; for example,
		// 2/3*100 formats as "66.7".
		DecimalFormat df=new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		ArrayList<BarItem> bars = new ArrayList<BarItem>();
		for (int i = 0; i < list.size(); i++) {
			double d=list.get(i).second;
			if(d<0)
				d=0;
			BarItem bar=new BarItem();
			if(i<sliceColors.length)
				bar.setColor(Color.parseColor(this.sliceColors[i]));
			else
				bar.setColor(Color.parseColor(this.sliceColors[this.sliceColors.length-1]));
			bar.setLabel(list.get(i).first);
			bar.setValue(Float.valueOf(df.format(d/sum*100)).floatValue());
			bars.add(bar);
		}
		BarChartView chartView=new BarChartView(this.getContext());
	    // The chart has a fixed size of 700 by 400 pixels, centred in the column.
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(700, 400);
	    llp.gravity = Gravity.CENTER;
	    chartView.setLayoutParams(llp);
	    
	    chartView.setUnit("%");
	    chartView.setShowValues(true);
	    chartView.setBars(bars);
	    return chartView;
	}
	
	/**
	 * Unlike the bar chart, the list is not sorted, and entries with values of zero or less get no
	 * slice. The colour still follows each entry's position in the list, so a skipped entry leaves
	 * its colour unused, and slice indices can differ from list indices.
	 */
	private PieChartView createPieChart(final ArrayList<Pair<String, Double>> list,final TextView tv) {
		final PieChartView pieView = new PieChartView(getContext());
		
	    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(700, 400);
	    llp.gravity = Gravity.CENTER;
		
		pieView.setLayoutParams(llp);
	    double sum=0;
		for(int i=0;i<list.size();i++)
		{
			if(list.get(i).second>0)
			sum+=list.get(i).second;
		}
		DecimalFormat df=new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
		for(int i=0;i<list.size();i++) {
			if(list.get(i).second<=0)
				continue;
			PieSlice slice = new PieSlice();
			if(i<sliceColors.length)
				slice.setColor(Color.parseColor(sliceColors[i]));
			else
				slice.setColor(Color.parseColor(sliceColors[sliceColors.length-1]));
			slice.setValue(Float.valueOf(df.format(list.get(i).second/sum*100)).floatValue());
			slice.setLabel(list.get(i).first);
			pieView.addSlice(slice);
		}
		
		pieView.setOnSliceClickedListener(new PieChartView.OnSliceClickedListener() {
			public void onSliceClicked(int index) {
				// index refers to the pie view's own slices, so the caption reads the label and
				// percentage from the slice itself rather than from the list.
				tv.setText(pieView.getSlice(index).getLabel() + ":" + pieView.getSlice(index).getValue() + "%");
			}
		});
		return pieView;
	}

}
