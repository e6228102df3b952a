/*
 * Adapts a list of SendExpress records into item_sendlist rows, reusing inflated rows through a
 * Holder stored as the view tag. Each row gets a relative time parsed from characters 2 to 13 of
 * the order number. Type 1 rows show order number and receiver, plus a CODE_128 barcode of the
 * order number unless state is 1. Any other type shows the company and a fixed pickup label.
 * createBarcode sizes its bitmap from dp through the adapter's context, so it is tied to the
 * context given at construction.
 */
package com.synonia.huodaole.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.synonia.huodaole.android.R;
import com.synonia.huodaole.entity.SendExpress;
import com.synonia.huodaole.util.DipAndPxChange;
import com.synonia.huodaole.util.TimeUtils;

import java.util.List;

public class SendExpressAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
	private List<SendExpress> sendExpressList;

    public SendExpressAdapter(Context context, List<SendExpress> expressList) {
        super();
        mContext = context;
        sendExpressList = expressList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return sendExpressList == null ? 0 : sendExpressList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the SendExpress entry; callers that need
        // the record must index the list themselves.
        return sendExpressList == null ? null : Integer.valueOf(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Positions outside the list skip binding and hand back convertView as received, which may
        // be null.
        if(position>=0&&position<sendExpressList.size()){
            if (convertView == null) {
                // attachToRoot is false because the ListView adds the row itself; the five child
                // lookups below happen only once per inflated row.
                convertView = mInflater.inflate(R.layout.item_sendlist, parent, false);
                holder = new Holder();
    	        holder.textBarCode = (TextView) convertView.findViewById(R.id.text_barcode);
    	        holder.textTime = (TextView) convertView.findViewById(R.id.text_time);
    	        holder.textReceiveName = (TextView) convertView.findViewById(R.id.text_receivename);
    	        holder.imageBarCode = (ImageView) convertView.findViewById(R.id.image_barcode);
    	        holder.imageState = (ImageView) convertView.findViewById(R.id.image_state);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // The order number is read as a compact timestamp and must have at least 14
            // characters, or substring throws outside the try below. For example "XX123456789012"
            // yields "12-34-56 78:90:12".
            String time = sendExpressList.get(position).getOrderNo();
            String tm = new StringBuilder(String.valueOf(time.substring(2, 4))).append("-")
					.append(time.substring(4, 6)).append("-").append(time.substring(6, 8)).append(" ")
					.append(time.substring(8, 10)).append(":").append(time.substring(10, 12)).append(":")
					.append(time.substring(12, 14)).toString();
    		// If NowDiff throws, the trace is printed and the time text stays empty instead of
    		// failing the row.
    		String timeinfo = "";
    		try {
    			timeinfo = TimeUtils.NowDiff(tm);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
	        holder.textTime.setText(timeinfo);
    		// Both images get an explicit visibility in every branch because a recycled row may
    		// still carry the previous item's settings.
    		if(sendExpressList.get(position).getType().intValue()==1){
    	        holder.textBarCode.setText("预订单号："+sendExpressList.get(position).getOrderNo());
    	        holder.textReceiveName.setText("收件人："+sendExpressList.get(position).getReceiver());
    	        // State 1 hides the barcode and state icon; any other state shows both and draws
    	        // the barcode.
    	        if(sendExpressList.get(position).getState().intValue()==1){
    	        	holder.imageState.setVisibility(View.GONE);
    	        	holder.imageBarCode.setVisibility(View.GONE);
    	        } else {
    	        	holder.imageBarCode.setVisibility(View.VISIBLE);
    	        	holder.imageState.setVisibility(View.VISIBLE);
    	        	try{
    	        		holder.imageBarCode.setImageBitmap(createBarcode(sendExpressList.get(position).getOrderNo()));
    	        	}catch(Exception e){
    	        		e.printStackTrace();
    	        		// Clears the image on encoding failure so a recycled row does not keep the
    	        		// previous item's barcode.
    	        		holder.imageBarCode.setImageBitmap(null);
    	        	}
    	        }
    		} else {
    	        // Non-type-1 rows show the company name where the order number would go and hide
    	        // both images.
    	        holder.textBarCode.setText(sendExpressList.get(position).getCompany());
    	        holder.textReceiveName.setText("预约上门取件");
    	        holder.imageState.setVisibility(View.GONE);
    	        holder.imageBarCode.setVisibility(View.GONE);
    		}
        }
        return convertView;
    }
    
    static class Holder {
    	TextView textTime;
    	TextView textBarCode;
    	TextView textReceiveName;
    	ImageView imageState;
    	ImageView imageBarCode;
    }

    /**
     * Draws a CODE_128 barcode, 320×45 dp converted to pixels. Content
     * CODE_128 cannot encode makes encode throw.
     */
    public Bitmap createBarcode(String content) throws Exception {
		int height = 45;
		int width = 320;
		// 320 by 45 dp become pixels here, so the barcode scales with screen density.
		width = DipAndPxChange.dip2px(mContext, width);
		height = DipAndPxChange.dip2px(mContext, height);
		MultiFormatWriter writer = new MultiFormatWriter();

		// 利用编码处理类编码内容信息
		BitMatrix matrix = writer.encode(content, BarcodeFormat.CODE_128, width, height);

		// The matrix's own size sets the pixel array and bitmap size, since it can differ from the
		// requested width and height.
		int bw = matrix.getWidth();
		int bh = matrix.getHeight();

		// 给像素编码赋值
		int[] pixels = new int[bw * bh];
		for (int y = 0; y < bh; y++) {
			// Rows are laid out back to back: pixel (x, y) sits at y*bw + x, e.g. bw 840, y 2, x 5
			// gives 1685, matching the stride bw passed to setPixels.
			int off = y * bw;
			for (int x = 0; x < bw; x++) {
				if (matrix.get(x, y)) {
					pixels[off + x] = Color.BLACK;
				}
			}
		}
		Bitmap barcodeImage = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		barcodeImage.setPixels(pixels, 0, bw, 0, 0, bw, bh);
		return barcodeImage;

	}

}
