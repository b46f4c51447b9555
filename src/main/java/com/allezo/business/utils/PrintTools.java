/*
 * Formats an order receipt from a PrintDetailModel as ESC/POS command bytes plus GBK-encoded text,
 * and sends it either to a network printer over a TCP socket or through a BluetoothService. Both
 * paths repeat the receipt printtimes times and, after the last copy is written, call
 * updatePrintStaus. That method starts an UpdatePrintStuAsyncTask for the order code and, when a
 * Handler was given, sends it message 0 once a result arrives. The network path first checks the
 * phone's connectivity with IsNetWork and does its socket work on a new thread. The Bluetooth path
 * writes on the caller's thread and needs the service to be connected already.
 */
package com.allezo.business.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.widget.Toast;

import com.allezo.business.model.PrintDetailModel;
import com.allezo.business.model.PrintGoodsModel;
import com.allezo.business.model.ResultModel;
import com.allezo.business.net.UpdatePrintStuAsyncTask;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;

public class PrintTools {
	
	/**
	 * Socket for the copy being printed; netPrint reassigns it on every pass, and the worker's
	 * finally block closes whichever socket was opened last.
	 */
	private Socket client;
	/**
	 * Result of the last IsNetWork check made by netPrint; it is read only right after being set.
	 */
	private boolean isNetWork = false;
	/**
	 * All text goes through getBytes(CHARSET), which can throw UnsupportedEncodingException; the
	 * Bluetooth path catches that and stops, while the network path catches it as an IOException.
	 */
	private static final String CHARSET = "GBK";// 打印机的中文编码
	// ESC/POS 打印机指令
	public static final byte[][] byteCommands = {
			{ 0x1b, 0x40 },// 0 初始化打印机 ESC @
			{ 0x1b, 0x4d, 0x00 },// 1 标准字体 ESC M 0
			{ 0x1b, 0x4d, 0x01 },// 2 压缩字体 ESC M 1
			{ 0x1d, 0x21, 0x00 },// 3 字体不放大 GS ! 0
			{ 0x1d, 0x21, 0x01 },// 4 倍高 GS ! 1
			{ 0x1d, 0x21, 0x11 },// 5 倍宽倍高 GS ! 0x11
			{ 0x1b, 0x45, 0x00 },// 6 取消加粗 ESC E 0
			{ 0x1b, 0x45, 0x01 },// 7 加粗 ESC E 1
			{ 0x1b, 0x2d, 0x00 },// 8 取消下划线 ESC - 0
			{ 0x1b, 0x2d, 0x01 },// 9 下划线 ESC - 1
			{ 0x1d, 0x42, 0x00 },// 10 取消反白 GS B 0
			{ 0x1d, 0x42, 0x01 },// 11 反白 GS B 1
			{ 0x1b, 0x7b, 0x00 },// 12 取消倒置 ESC { 0
			{ 0x1b, 0x7b, 0x01 },// 13 倒置 ESC { 1
			{ 0x1b, 0x61, 0x00 },// 14 左对齐 ESC a 0
			{ 0x1b, 0x61, 0x01 },// 15 居中 ESC a 1
			{ 0x1b, 0x61, 0x02 },// 16 右对齐 ESC a 2
			{ 0x1b, 0x21, 0x38 },// 17 标题：加粗倍宽倍高 ESC ! 0x38
			{ 0x1b, 0x61, 0x00 },// 18 正文左对齐 ESC a 0
			{ 0x1b, 0x21, 0x00 },// 19 取消标题格式 ESC ! 0
			{ 0x0a },// 20 换行 LF
			{ 0x1d, 0x56, 0x42, 0x00 },// 21 走纸切纸 GS V 66 0
			{ 0x1b, 0x64, 0x02 },// 22 走纸两行 ESC d 2
	};
	
	/**
	 * 网络打印
	 * @param ip            打印机的ip地址
	 * @param port          打印机port
	 */
	public void netPrint(final Context context,final String ip, final int port,final PrintDetailModel printDetailModel,final String printtimes,final Handler mHandler) {
		// Only the phone's active network is checked; the printer is first contacted when the
		// socket opens, so an unreachable printer surfaces as an IOException on the worker thread,
		// not as the toast below.
		isNetWork=IsNetWork(context);
		if(isNetWork){
			// Socket I/O runs on a new thread so the caller is not blocked; netPrint returns
			// before any copy is printed.
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						// printtimes is parsed on every pass; "0" prints nothing but still reaches
						// the status update, and a non-numeric value throws NumberFormatException,
						// which neither catch clause handles.
						for(int i=0;i<Integer.parseInt(printtimes);i++){
							// Each copy opens a fresh connection and closes it at the end of its
							// pass.
							client = new Socket(ip, port);
							OutputStream mService=client.getOutputStream();
							// Command 0 resets the printer at the start of every copy, so sizes
							// and alignment left over from the previous copy's tail do not carry
							// into the first line.
							mService.write(byteCommands[0]);
							mService.write(byteCommands[18]);
							// Copy number counted from 1; for example, the second of three copies
							// is headed **2.
							mService.write(("**"+(i+1)+"").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[18]);
							mService.write((printDetailModel.getPrintDate()+"\t\t"+printDetailModel.getPrintTime()+"").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[15]);
							// The title uses the combined bold double-size style of command 17;
							// command 19 below clears it before the body.
							mService.write(byteCommands[17]);
							mService.write(printDetailModel.getPrintTitle().getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[19]);
							mService.write(byteCommands[15]);
							mService.write(byteCommands[1]);
							mService.write(byteCommands[3]);
							mService.write(("").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[18]);
							mService.write((""+printDetailModel.getBuyerName()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write((""+printDetailModel.getBuyerAddress()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write((""+printDetailModel.getBuyerTelephone()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[20]);
							mService.write(byteCommands[15]);
							mService.write(("").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[18]);
							mService.write((""+printDetailModel.getOrderCode()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write((""+printDetailModel.getHappyCode()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(("").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							// One block per goods item, with the name, the SKU, then quantity and
							// total, each followed by a line feed.
							for(int j=0;j<printDetailModel.getGoodsDetails().size();j++){
								PrintGoodsModel printGoodsModel=printDetailModel.getGoodsDetails().get(j);
								mService.write(printGoodsModel.getGoodsName().getBytes(CHARSET));
								mService.write(byteCommands[20]);
								mService.write( printGoodsModel.getGoodsSku().getBytes(CHARSET));
								mService.write(byteCommands[20]);
								mService.write((""+printGoodsModel.getGoodsNum()+""+printGoodsModel.getGoodsTotal()+"").getBytes(CHARSET));
								mService.write(byteCommands[20]);
							}
							mService.write(printDetailModel.getRemark().getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[20]);
							// Total price right-aligned with command 16 after a blank line, then
							// alignment returns to centre.
							mService.write(byteCommands[16]);
							mService.write((""+printDetailModel.getTotalPrice()+"").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[15]);
							mService.write(byteCommands[20]);
							mService.write("".getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[16]);
							mService.write((""+printDetailModel.getServiceTelephone()).getBytes(CHARSET));
							mService.write(byteCommands[20]);
							// Feeds the paper two lines, then switches back to left alignment for
							// the closing title at normal size.
							mService.write(byteCommands[22]);
							mService.write(byteCommands[14]);
							mService.write(("").getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[3]);
							mService.write((printDetailModel.getPrintTitle()+"").getBytes(CHARSET));
							mService.write(("\n").getBytes(CHARSET));
							mService.write("\n".getBytes(CHARSET));
							mService.write(byteCommands[20]);
							mService.write(byteCommands[20]);
							mService.write(new byte[]{});
							// flush and then shutdownOutput push out all buffered bytes and signal
							// end of data to the printer before the socket is closed.
							mService.flush() ;   
							client.shutdownOutput();
							client.close();
						}
						// Reached only when every copy was written without an IOException; any
						// failure skips the status update, and the Handler then gets no message.
						updatePrintStaus(context,printDetailModel.getOrderCode(),mHandler);
					} catch (UnknownHostException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						if(client!=null){
							// Closing an already closed socket has no effect, so this is harmless
							// after a normal pass and releases the socket when a write failed
							// midway.
							try { client.close(); } catch (IOException e) {}
						}
					}
				}
			}.start();
		}else{
			// Shown on the caller's thread; no copy is attempted and no status update is sent.
			Toast.makeText(context, "打印机未连接", Toast.LENGTH_SHORT).show();
		}	
	}
	
	/**
	 * 蓝牙打印
	 * @param context
	 * @param mService
	 * @param printDetailModel
	 */
	public void bluetoothPrint(final Context context,final BluetoothService mService,final PrintDetailModel printDetailModel,final String printtimes){
		// The state is checked once up front; when the service is not connected, nothing is
		// written and the order status is left unchanged.
		if(mService.getState()!=BluetoothService.STATE_CONNECTED){
			Tools.showToast(context, "蓝牙没有连接");
		}else{
			// All copies are written in one run on the caller's thread; each begins with command
			// 0, which resets formatting from the copy before.
			for(int i=0;i<Integer.parseInt(printtimes);i++){
				try {
					mService.write(byteCommands[0]);
					mService.write(byteCommands[1]);
					mService.write(byteCommands[15]);
					mService.write(byteCommands[17]);
					mService.write(printDetailModel.getPrintTitle().getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[20]);
					mService.write(byteCommands[19]);
					mService.write(byteCommands[18]);
					mService.write(byteCommands[14]);
					mService.write(("").getBytes(CHARSET));
					// The happy code is printed at double width and height in bold (commands 5 and
					// 7); command 3 returns to normal size after it.
					mService.write(byteCommands[5]);
					mService.write(byteCommands[14]);
					mService.write(byteCommands[7]);
					mService.write(printDetailModel.getHappyCode().getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[3]);
					mService.write(byteCommands[18]);
					mService.write(byteCommands[14]);
					mService.write((printDetailModel.getPrintDate()+" "+printDetailModel.getPrintTime()+"").getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[20]);
					mService.write(byteCommands[18]);
					mService.write(byteCommands[14]);
					mService.write(byteCommands[5]);
					mService.write(byteCommands[7]);
					// The buyer name is printed large and bold; commands 6 and 3 then restore
					// normal weight and size for the address and phone.
					mService.write(printDetailModel.getBuyerName().getBytes(CHARSET));
					mService.write(byteCommands[6]);
					
					mService.write(byteCommands[3]);
					mService.write(byteCommands[20]);
					mService.write(byteCommands[20]);
					mService.write((""+printDetailModel.getBuyerAddress()).getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write((""+printDetailModel.getBuyerTelephone()).getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[20]);
					mService.write(byteCommands[18]);
					mService.write((""+printDetailModel.getOrderCode()).getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[15]);
					mService.write(byteCommands[14]);
					mService.write(("").getBytes(CHARSET));
					mService.write(byteCommands[20]);
					// Goods block: the name in bold, the SKU in normal weight, then quantity and
					// total in bold, with bold switched off before each following line.
					for(int j=0;j<printDetailModel.getGoodsDetails().size();j++){
						mService.write(byteCommands[7]);
						PrintGoodsModel printGoodsModel=printDetailModel.getGoodsDetails().get(j);
						mService.write(printGoodsModel.getGoodsName().getBytes(CHARSET));
						mService.write(byteCommands[20]);
						mService.write(byteCommands[3]);
						
						mService.write(byteCommands[6]);
						mService.write(printGoodsModel.getGoodsSku().getBytes(CHARSET));
						
						mService.write(byteCommands[20]);
						mService.write(byteCommands[7]);
						mService.write((""+printGoodsModel.getGoodsNum()+""+printGoodsModel.getGoodsTotal()+"").getBytes(CHARSET));
						mService.write(byteCommands[6]);
						mService.write(byteCommands[20]);
						// blank line between goods, not after the last one
						if(j!=printDetailModel.getGoodsDetails().size()-1){
							mService.write(byteCommands[20]);
						}
					}
					// The remark is printed, after a leading line feed, only when it is non-null
					// and non-empty; otherwise no blank line is added for it.
					if(printDetailModel.getRemark()!=null&&!printDetailModel.getRemark().equals("")){
						mService.write(byteCommands[20]);
						mService.write(byteCommands[14]);
						mService.write((""+printDetailModel.getRemark()).getBytes(CHARSET));
					}
					mService.write(byteCommands[20]);
					// Total price bold and right-aligned; commands 3, 6 and 14 then reset size,
					// weight and alignment for the footer.
					mService.write(byteCommands[7]);
					mService.write(byteCommands[16]);
					mService.write((""+printDetailModel.getTotalPrice()+"").getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(byteCommands[20]);
					mService.write(byteCommands[3]);
					mService.write(byteCommands[6]);
					mService.write(byteCommands[14]);
					// The footer text embeds the print title as the party to contact.
					mService.write(("至派送后7天内如有任何商品问题请联系"+printDetailModel.getPrintTitle()+"。"+"客服热线:400-000-0000\u3002"
							+"7天后默认确认收货，谢谢您的惠顾！").getBytes(CHARSET));
					mService.write(("\n").getBytes(CHARSET));
					mService.write("\n".getBytes(CHARSET));
					mService.write(byteCommands[20]);
					mService.write(new byte[]{});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// An encoding failure abandons the remaining copies and, because it returns
					// here, the status update below as well.
					return;
				}
			}
			// a failed write drops the connection (state 0): the order then stays unprinted
			if(mService.getState()==BluetoothService.STATE_CONNECTED){
				// Passes a null Handler, so no message follows the status result on this path.
				updatePrintStaus(context,printDetailModel.getOrderCode(),null);
			}
		}
	}
	
	/**
	 * 判断手机网络是否可用
	 * @param context
	 * @return
	 */
	 public boolean IsNetWork(Context context) {
        /**
          *IsNetWork 
          *判断手机网络是否可用，需添加网络权限.
          *需要在配置文件添加如下配置：
          *<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />
          */
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below treats
        // that as unavailable.
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            return true;
        } else {
            return false;
        }
	 }
	 
	 private void updatePrintStaus(Context context,String orderCode,final Handler mHandler){
		// The task receives only the context and the order code; the listener is attached before
		// execute so it is in place when the result comes back.
		UpdatePrintStuAsyncTask updatePrintStuAsyncTask=new UpdatePrintStuAsyncTask(context, orderCode);
		updatePrintStuAsyncTask.setUpdatePrintStatusListener(new UpdatePrintStuAsyncTask.UpdatePrintStatusListener() {
			
			@Override
			public void onResult(ResultModel resultModel) {
				// The ResultModel is not inspected: any result sends message 0 when a Handler was
				// given.
				if(mHandler!=null){
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		updatePrintStuAsyncTask.execute();
	}
	
}
