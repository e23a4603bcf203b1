/*
 * Builds short framed byte commands for a connected device and sends them through
 * AVAPIs.avSendIOCtrl on threads from ThreadPoolUtil, while static flags track link, heartbeat and
 * network state shared by every instance. Each constructor stores a type string and its arguments,
 * then calls newSocket, which dispatches on that type to one command builder, or in its default
 * branch may start the poll timer and the two heartbeat loops. Most frames start with 0x57 0x2b
 * and end with an 8-bit checksum summed from index 2. Failures reach the caller's Handler as
 * ResultCode.SEND_FAILED with a title bundle. Static helpers also read connectivity, Wi-Fi SSID,
 * scan results and the app version.
 */
package com.ixbetro.smartcam.agreement;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.ixbetro.smartcam.util.ResultCode;
import com.tutk.IOTC.AVAPIs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MySocketThread {
    /**
     * Shared by all instances. StopSocket clears it, and the poll timer, the reconnection loop and
     * both heartbeat loops check it.
     */
    private static boolean connectionStatus;
    private static boolean reConnectionStatus;
    private static String ip = "";
    private static int port ;
    /**
     * Counts reconnection tries. checkRecStatus starts reConnection only while this is 0, and
     * reConnection stops trying once it reaches 3.
     */
    private static int errorCount;
    /**
     * Keeps the ReceiveThread loop running. StopSocket sets it to false.
     */
    private static boolean Receive = true;
    /**
     * heartBeat sets all three heartbeat flags to true. StopSocket sets this one to true and the
     * other two to false. Each heartbeat loop runs only while its own flag is true.
     */
    static boolean heartBeatStatus;
    static boolean heartBeat_eHome;
    static boolean heartBeat_alarm;
    private static Socket skt;
    /**
     * Static, so each constructor replaces it. The Handler of the most recently built instance
     * receives the results of every instance and of the static methods.
     */
    private static Handler handler;
    private static Message ms;
    /**
     * Holds the zones that are open: single digits for zones 1–9 and "/" plus two digits for zones
     * 10 and up, for example "35/12". It starts empty on each instance, so an openAlert run from a
     * new instance's constructor sends only that one zone.
     */
    private String alertOpenNow = "";//統整警報要打開的條件
    private String command;
    private byte relayCode;
    private String wiegand;
    private byte[] buffer;
    private String type;
    private byte area;
    private Context context;
    private int flag;
    public static boolean NET_STATUS;
    private static final String  TAG = "MySocketThread";
    private static DataOutputStream out;
    private static DataInputStream in;
    /**
     * Receives the poll-timer runnable and the SAFE_ASK_DEVICE_LOCAL and
     * SAFE_STOP_ASK_DEVICE_LOCAL messages.
     */
    private static Handler mHandler_socket = new myHandler();
    /**
     * One Bundle reused by socketException for every failure message. Only its "title" key is
     * rewritten.
     */
    private static Bundle bundle = new Bundle();
    private static PowerManager pm;
    private String[] allAlert;
    static Timer timer = new Timer();
    private TimerTask askTask;
    /**
     * Number of poll ticks so far. The timer runnable stops rescheduling itself after 30.
     */
    private int count = 0;

    public MySocketThread() {
    }
    //無參數 cmdCommand 用於傳送指令

    public MySocketThread(final Handler handler,  Context context, int flag, final String type, final  String command) {
        // pm is static, so ReceiveThread's screen check also uses the PowerManager from the latest
        // constructor.
        pm = (PowerManager) context.getSystemService(Context. POWER_SERVICE);
        reConnectionStatus = false;
        this.handler = handler;
        this.flag = flag;
        this.type = type;
        this.command = command;
        this.context = context;
        newSocket();
    }
    //有參數 cmdCommand 用於傳送指令
    public MySocketThread(final Handler handler,  Context context, int flag, final String type, final byte area, final byte relayCode,final String wiegand ) {
        pm = (PowerManager) context.getSystemService(Context. POWER_SERVICE);
        reConnectionStatus = false;
        this.handler = handler;
        this.flag = flag;
        this.type = type;
        this.area = area;
        this.relayCode = relayCode;
        this.wiegand = wiegand;
        this.context = context;
        newSocket();
    }


    private void askTimer(){
        // The first tick runs one second later. runnable_timer then schedules the ones after it.
        mHandler_socket.postDelayed(runnable_timer,1000);
    }

    private Runnable runnable_timer = new Runnable() {
        @Override
        public void run() {


            // Each tick counts once and posts itself again one second later while connectionStatus
            // and both heartbeat flags hold. Otherwise the chain ends. Once 30 ticks have passed
            // (about 30 s), it sends SAFE_STOP_ASK_DEVICE_LOCAL and stops.
            if (count < 30){
                try {
                    count += 1;
                    Log.d(TAG, "無外網-輪詢計時器 次數:"+count);
                    if (connectionStatus == false || heartBeat_eHome != true || heartBeat_alarm != true) {
                        // The chain ends because this run does not post itself again.
                        mHandler_socket.removeCallbacks(this);
                    }else {
                        mHandler_socket.postDelayed(this,1000);
                    }
                } catch (Exception e) {
                    mHandler_socket.removeCallbacks(this);
                    e.printStackTrace();
                }
            }else {
                mHandler_socket.sendEmptyMessage(ResultCode.SAFE_STOP_ASK_DEVICE_LOCAL);
                mHandler_socket.removeCallbacks(this);
            }



        }
    };

    private  void newSocket() {
        // When the screen is not interactive, nothing is sent and no failure is reported.
        // Otherwise the work runs on a pool thread, so the constructor returns before the frame
        // goes out.
        if (pm.isInteractive()) {
            ThreadPoolUtil.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The type string must match a case exactly. A null type throws here, and
                        // the outer catch turns it into a SEND_FAILED report. Any other unmatched
                        // string falls through to the default branch.
                        switch (type) {
                            case "stringCommand":
                                stringCommand(command);
                                break;
                            case "alertSetCommand":
                                alertSetCommand(command);
                                break;
                            case "openAlert":
                                // A non-numeric command makes Integer.valueOf throw, which is
                                // reported through socketException.
                                openAlert(Integer.valueOf(command));
                                break;
                            case "closeAlert":
                                closeAlert(Integer.valueOf(command));
                                break;
                            case "AlertCommand":
                                AlertCommand(command);
                                break;

                            case "clearStatus":
                                clearStatus(command);
                                break;
                            case "openDoorcommand":
                                openDoorcommand(command);
                                break;
                            case "lampCommand":
                                lampCommand(command);
                                break;
                            case "AlllampStatusCommand":
                                AlllampStatusCommand();
                                break;
                            case "lampStatusCommand":
                                lampStatusCommand();
                                break;
                            case "eHomeStatusCommand":
                                eHomeStatusCommand();
                                break;
                            case "publicCamera":
                                publicCamera(command);
                                break;
                            case "CM_Relay":
                                CM_Relay(area,relayCode,wiegand);
                                break;
                            case "CM_Relay_AIO":
                                CM_Relay_AIO(area);
                                break;
                            case "CM_CALL_TO_MANAGER":
                                CM_CALL_TO_MANAGER(command);
                                break;

                            // Initialization path. If both the eHome and alarm flags are down, the
                            // heartbeat counts as stopped. The poll timer and heartbeats start
                            // only when no heartbeat is running and NET_STATUS is false.
                            default:
                                Log.d(TAG, "Activity_MAin 第一次初始化SOCKET");

                                getNowStatusBoolean();
                                if (heartBeat_eHome == false && heartBeat_alarm == false) {
                                    heartBeatStatus = false;
                                }

                                if (heartBeatStatus == false && NET_STATUS == false) {
                                    askTimer();
                                    heartBeat();
                                }

                                break;
                        }


                        try {
                            // A short pause after each dispatched command, taken on the pool
                            // thread.
                            Thread.sleep(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "");
                        // Any exception from a builder reaches the caller's Handler as SEND_FAILED
                        // with a title.
                        socketException(e.getClass().toString());

                        e.printStackTrace();
                    }
                }


            });






        }

    }
    private void getNowStatusBoolean(){
        Log.d(TAG, "/************************************************/");
        Log.d(TAG, "當前狀態: connectionStatus:\t"+connectionStatus);
        Log.d(TAG, "當前狀態: heartBeatStatus:\t"+heartBeatStatus);
        Log.d(TAG, "當前狀態: heartBeat_eHome:\t"+heartBeat_eHome);
        Log.d(TAG, "當前狀態: heartBeat_alarm:\t"+heartBeat_alarm);
        Log.d(TAG, ""+NET_STATUS);
        Log.d(TAG, "/************************************************/");
    }
    private void checkRecStatus(){
        Log.d(TAG, ""+errorCount+"\treConnectionStatus\t"+reConnectionStatus);
        // Starts reconnection only on the first failure (errorCount 0) when no reconnection is
        // flagged, then tells the Handler SEND_FAILED.
        if (errorCount == 0&& reConnectionStatus==false){
            Log.d(TAG, "");
            reConnection();
            handler.sendEmptyMessage(ResultCode.SEND_FAILED);
        }

    }
    private  void reConnection(){
        reConnectionStatus = false;

        // Makes up to three tries on a pool thread, each 1.5 s apart. Each try calls newSocket
        // again with this instance's type and arguments, as long as connectionStatus is false and
        // errorCount is below 3. Starting from errorCount 0, the tries happen at about 1.5 s, 3 s
        // and 4.5 s, and leave errorCount at 3.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < 3; i++) {

                    if (connectionStatus == false&&errorCount<3){
                        Log.d(TAG, ""+(errorCount+1));

                        try {
                            Thread.sleep(1500);
                            newSocket();
                                errorCount += 1;
                        } catch (InterruptedException e) {
                            socketException(e.getClass().toString());

                            e.printStackTrace();
                        }

                    }
                }



            }
        });
    }

    /**
     * Every builder sends its frame through here. The send runs on a pool thread with the frame
     * and its length, and its return value is ignored.
     */
    public void  sendmessage(final byte[] message){
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AVAPIs.avSendIOCtrl(0, 7002, message, message.length);
                    Thread.sleep(100);
                } catch (Exception e) {
                    // Send errors are only printed, so they never reach the Handler.
                    e.printStackTrace();
                }
            }




        });

    }

    /**
     * Polls the socket input for as long as Receive stays true. Each non-empty read goes to
     * handler as SEND_RECIEVE, and also to mHandler_socket as SAFE_ASK_DEVICE_LOCAL while
     * NET_STATUS is false.
     */
    private static void ReceiveThread(){
         ThreadPoolUtil.getInstance().execute(new Runnable() {
             @Override
             public void run() {
                 int num;
                 try {
                     Log.d(TAG, ""+Receive);
                     while (Receive) {
                         // When the screen is off, StopSocket clears Receive and nulls skt. This
                         // pass then ends in the catch below, which reports a failure.
                         if (pm.isScreenOn() == false){
                             StopSocket();
                         }
                         in = new DataInputStream(skt.getInputStream());
                         //skt.getInputStream()--->讀取穿流內容
                         num = in.available();
                         // The buffer is sized to the bytes reported as available. A count of 0
                         // skips the read and the loop polls again at once.
                         byte[] buffer = new byte[num];
                         if (num != 0) {
                             in.read(buffer);

                             Message m = new Message();
                             m.what = ResultCode.SEND_RECIEVE;
                             m.obj = buffer;
                             handler.sendMessage(m);
                             Log.d(TAG, ""+ Arrays.toString(buffer));
                             if(NET_STATUS == false){
                                 Log.d(TAG, "--SAFE_ASK_DEVICE_LOCAL--");

                                 Message m2 = new Message();
                                 m2.what = ResultCode.SAFE_ASK_DEVICE_LOCAL;
                                 m2.obj = buffer;
                                 mHandler_socket.sendMessage(m2);
                             }


                         }
                     }
                 } catch (Exception e) {
                     Log.d(TAG, "接收串流發生錯誤");
                     StopSocket();
                     socketException(e.getClass().toString());
                     e.printStackTrace();
                 }


             }

         });
    }

    /**
     * Expects at least eight comma-separated entries, with square brackets allowed. An entry
     * containing "y" turns its bit on. With fewer than eight entries, the array index throws, and
     * newSocket's catch reports SEND_FAILED.
     */
    private void AlertCommand(String command) {
        String commandsTemp = command;
        //刪除中括號
        commandsTemp = commandsTemp.replaceAll("\\[", "").replaceAll("\\]", "");
        String[] allAlert = commandsTemp.split(",");
//警報
        Log.d(TAG, "警報要設定為-->" + command);

        // Entries 1–6 map to bits 0x01..0x20 of alertBit0, and entries 7–8 map to 0x40 and 0x80 of
        // alertBit1.
        byte[] alertBIT0=new byte[]{0x01,0x02,0x04,0x08,0x10,0x20};
        byte[] alertBIT1=new byte[]{0x40,(byte)0x80};

        byte alertBit0 = (byte)0x00;
        byte alertBit1 = (byte)0x00;


        //打開 or 關閉警報
        for (int i = 0; i < 6; i++) {
            if (allAlert[i].contains("y")) {
                alertBit0 = (byte)(alertBit0 | alertBIT0[i]);
            }
        };
        for (int i = 0; i < 2; i++) {
            if (allAlert[ i + 6].contains("y")) {
                alertBit1 = (byte)(alertBit1 | alertBIT1[i]);
            }
        };
        // 87 and 43 are the 0x57 0x2b header. The checksum adds the bytes after it and keeps the
        // low 8 bits. For "[y,n,n,n,n,n,n,y]": 0x07+0x39+0x80+0x01 = 0xC1.
        byte[] alert = new byte[]{87, 43, 0x07, 0x39, 00, 00, alertBit1, alertBit0, (byte) (0x07 + 0x39 + 00 + alertBit1 + alertBit0)};

        Log.d(TAG, ""+ Arrays.toString(alert));
        sendmessage(alert);
    }

    private static void socketException(String exceptionClass){
        Log.d(TAG, exceptionClass );
        String title = "主機連線中斷";
        // Class names arrive as "class ..." text, so a match always lies past index 0. Any class
        // without "SocketTimeou" gets the default title.
        if (exceptionClass.indexOf("SocketTimeou") > 0 ){
            title = "主機連線逾時";
        }
        try {
            ms = new Message();
            bundle.putString("title",title);
            ms.what = ResultCode.SEND_FAILED;
            ms.setData(bundle);
            handler.sendMessage(ms);
        }catch (Exception e ){
            e.printStackTrace();
        }


    }
    /**
     * Clearing these flags ends the receive loop and both heartbeat loops. heartBeatStatus becomes
     * true, but eHome and alarm become false, so the next default-branch newSocket resets it to
     * false and may restart the heartbeat.
     */
    public static void StopSocket() {
        try {
            Receive = false;
            connectionStatus = false;
            heartBeatStatus = true;
            heartBeat_eHome = false;
            heartBeat_alarm = false;

            // Only the references to the streams and the socket are dropped here.
            if (in != null) {
                Log.d(TAG, "");
                in = null;

            }
            if (out != null) {
                Log.d(TAG, "");
                out = null;
            }
            if (skt != null) {
                Log.d(TAG, "");

                skt = null;
            }
        }catch (Exception e){
            Log.d(TAG,"" + e.getMessage());

            socketException(e.getClass().toString());
        }
    }


    /**
     * Four-byte frame whose checksum is the command byte itself. For example, 'A' gives 57 2b 41
     * 41.
     */
    private byte[] command(char command) {
        int cmd = command;
        byte[] cmdP = new byte[]{(byte) 0x57, 0x2b, (byte) cmd, (byte) (cmd + 0x00)};
        sendmessage(cmdP);
        return cmdP;
    }

    /**
     * The checksum is the command plus the value, cut to one byte. For example, 'A' with 0x02
     * gives 57 2b 41 02 43.
     */
    private byte[] command(char command, byte cmdvalue) {
        int cmd = command;
        byte[] cmdP = new byte[]{(byte) 0x57, 0x2b, (byte) cmd, cmdvalue, (byte) (cmd + 0x00 + cmdvalue)};
        sendmessage(cmdP);


        return cmdP;
    }

    /**
     * Frame size is the 3 header bytes, plus the values, plus 1 checksum byte. With no values, the
     * frame is 4 bytes and the checksum equals the command byte.
     */
    private byte[] command(char command, byte[] cmdvalue) {
        int cmd = command;
        byte checkSum = (byte) (0x00 + cmd);
        byte[] cmdP = new byte[cmdvalue.length + 4];
        cmdP[0] = (byte) 0x57;
        cmdP[1] = 0x2b;
        cmdP[2] = (byte) cmd;
        for (int i = 0; i < cmdvalue.length; i++) {
            checkSum += cmdvalue[i];
            cmdP[i + 3] = cmdvalue[i];
        }
        cmdP[cmdP.length - 1] = checkSum;
        sendmessage(cmdP);
        return cmdP;
    }

    /**
     * The payload after the 0x57 0x2b header comes from the hex string. The checksum sums every
     * payload byte, so payload bytes 03 03 get checksum 06, the same frame clearStatus builds for
     * "0303".
     */
    private byte[] stringCommand(String command) {
        byte[] flag = {(byte) 0x57, 0x2b};
        //DATA
        byte[] Data = HexHelper.hexStringToBytes(command);
        //FLAG+DATALENTH+DATA
        byte[] FlagDataLengtData = HexHelper.byteArraycombine(flag, Data);
        byte checkSum = 0x00;
        for (int i = 2; i < FlagDataLengtData.length; i++) {
            checkSum += FlagDataLengtData[i];
        }
        //FlagDataLengtData+CheckSum
        byte[] FlagDataLengtDataCheckSum = HexHelper.byteArraycombine(FlagDataLengtData, new byte[]{checkSum});
        sendmessage(FlagDataLengtDataCheckSum);
        Log.d(TAG, "command--> "+ command);
        return FlagDataLengtDataCheckSum;
    }


    /**
     * Always writes 0x07 as byte 2, whatever the number of values, and starts the checksum at cmd
     * + 7. alertSetCommand uses this with '9' (0x39) and four bytes, which gives the same 9-byte
     * layout as AlertCommand.
     */
    private byte[] stringCommand(char command,  byte[] cmdvalue) {
        int cmd = command;
        int length = 7;
        byte checkSum = (byte) (0x00 + cmd + length);
        byte data1 = 0x07;
        byte[] cmdP = new byte[cmdvalue.length + 5];
        cmdP[0] = (byte) 0x57;
        cmdP[1] = 0x2b;
        cmdP[2] = data1;
        cmdP[3] = (byte) cmd;
        for (int i = 0; i < cmdvalue.length; i++) {
            checkSum += cmdvalue[i];
            cmdP[i + 4] = cmdvalue[i];
        }
        cmdP[cmdP.length - 1] = checkSum;
        sendmessage(cmdP);

        return cmdP;
    }


    //清除警報狀態
    private byte[] clearStatus(String command) {
        //flag
        byte[] clearStatus = new byte[5];
        clearStatus[0] = (byte) 0x57;
        clearStatus[1] = 0x2b;
        clearStatus[2] = 0x03;

        // Any other command leaves bytes 3 and 4 at zero, so the frame sent is 57 2b 03 00 00.
        if (command.equals("0303")){
            //CMD
            clearStatus[3] = 0x03;
            //CMDValue(ver)
            clearStatus[4] = 0x06;
        }else if (command.equals("0302")){
            //CMD
            clearStatus[3] = 0x02;
            //CMDValue(ver)
            clearStatus[4] = 0x05;
        }

        sendmessage(clearStatus);
        return clearStatus;
    }

    private void openDoorcommand(String command) {

        byte[] cmd = new byte[6];
        // The payload 05 44 0N 01 selects door N. Any other command leaves all six bytes at zero,
        // and the checksum is then 0.
        if (command.equals("openDoor1")) {
            cmd[0] = (byte) 0x57;
            cmd[1] = 0x2b;
            cmd[2] = (byte) 0x05;
            cmd[3] = 0x44;
            cmd[4] = 0x01;
            cmd[5] = 0x01;

            Log.d(TAG, "openDoor1" + Arrays.toString(cmd));
        } else if (command.equals("openDoor2")) {
            cmd[0] = (byte) 0x57;
            cmd[1] = 0x2b;
            cmd[2] = (byte) 0x05;
            cmd[3] = 0x44;
            cmd[4] = 0x02;
            cmd[5] = 0x01;
            Log.d(TAG, "openDoor2" + Arrays.toString(cmd));
        }
        byte checkSum = 0x00;
        // The sum runs from the length byte on. Door 1 gives 0x05+0x44+0x01+0x01 = 0x4B, and door
        // 2 gives 0x4C.
        for (int i = 2; i < cmd.length; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});

        Log.d(TAG, "openDoor-checksum" + Arrays.toString(cmdP));
        sendmessage(cmdP);
    }

    //路燈開關
    private byte[] lampCommand(String command) {

        byte[] header = {(byte) 0x57, 0x2b, 0x04};
        // The payload comes from the command text through HexHelper's ASCIItoHex, then
        // hexStringToBytes. The checksum below includes the 0x04 header byte.
        byte[] cmd = HexHelper.byteArraycombine(header, HexHelper.hexStringToBytes(HexHelper.ASCIItoHex(command) + ""));
        byte checkSum = 0x00;
        for (int i = 2; i < cmd.length; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});
        Log.d(TAG, "lampCommand" + Arrays.toString(cmdP));
        sendmessage(cmdP);
        return cmdP;
    }

    //路燈狀態查詢
    private byte[] AlllampStatusCommand() {
        byte[] cmd = {};
        byte checkSum = 0x00;
        for (int i = 2; i < 5; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});
        Log.d(TAG, "lampStatusCommand" + Arrays.toString(cmdP));
        sendmessage(cmdP);
        return cmdP;
    }



    //路燈狀態查詢
    private byte[] lampStatusCommand() {
        byte[] cmd = {};
        byte checkSum = 0x00;
        for (int i = 2; i < 5; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});

        Log.d(TAG, "lampStatusCommand:["+command+"]\t" + Arrays.toString(cmdP));

        sendmessage(cmdP);

        return cmdP;
    }

    //不安全回應eHome
    private byte[] eHomeStatusCommand() {
        byte[] cmd = {};
        byte checkSum = 0x00;
        for (int i = 2; i < 5; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});

        Log.d(TAG, "lampStatusCommand:["+command+"]\t" + Arrays.toString(cmdP));

        sendmessage(cmdP);

        return cmdP;
    }

    //開關公設
    private byte[] publicCamera(String command){
        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0x57;
        cmd[1] =  0x2b;
        cmd[2] = (byte) 0x04;
        cmd[3] = (byte) 0x04;
        // pb1..pb6 set byte 4 to 1..6. Any other value leaves it at 0.
        switch (command){
            case "pb1":
                cmd[4] = (byte) 0x01;
                break;
            case "pb2":
                cmd[4] = (byte) 0x02;
                break;
            case "pb3":
                cmd[4] = (byte) 0x03;
                break;
            case "pb4":
                cmd[4] = (byte) 0x04;
                break;
            case "pb5":
                cmd[4] = (byte) 0x05;
                break;
            case "pb6":
                cmd[4] = (byte) 0x06;
                break;
        }
        byte checkSum = 0x00;
        // Checksum over bytes 2–4. For example, pb3 gives 0x04+0x04+0x03 = 0x0B.
        for (int i = 2; i < 5; i++) {
            checkSum += cmd[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(cmd, new byte[]{checkSum});
        Log.d(TAG, "lampStatusCommand:["+this.command+"]\t" + Arrays.toString(cmdP));

        sendmessage(cmdP);
        return cmdP;
    }

    private byte[] cmAPN(){



        // Returns only the two header bytes and sends nothing.
        return new byte[]{0x57, 0x2b};
    }

    private void cmAIM() {
    }

    //CMPNS 沒啟動
    private void cmPns() {
    }

    //CMPIMS 沒啟動
    private void cmims() {
    }


    /*
    * CM_Relay_AIO - 所有區域的Relay Output
    * CM_CALL_TO_MANAGER - 指定門禁系統透過管理員通話
    * */
    private void CM_Relay(byte area,byte relayCode,String wiegand){
        // The frame is 08 72 63, then area, relayCode, and the low 16 bits of the wiegand number
        // split into high and low bytes, followed by a checksum as byte 9. For example, wiegand
        // "300" gives 0x01 0x2C.
        byte[] CM_Relay = new byte[9];
        CM_Relay[0] = (byte) 0x57;
        CM_Relay[1] =  0x2b;
        CM_Relay[2] = (byte) 0x08;
        CM_Relay[3] = (byte) 0x72;
        CM_Relay[4] = (byte) 0x63;
        CM_Relay[5] = area;
        CM_Relay[6] = relayCode;
        // A wiegand that is not a number throws here, and newSocket's catch reports SEND_FAILED.
        CM_Relay[7] = (byte) ((Integer.valueOf(wiegand) >> 8) & 0xFF);
        CM_Relay[8] = (byte) (Integer.valueOf(wiegand) & 0xFF);
        byte checkSum = 0x00;
        for (int i = 2; i < CM_Relay.length; i++) {
            checkSum += CM_Relay[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(CM_Relay, new byte[]{checkSum});

        Log.d(TAG, "CM_Relay_AIO:[開關各區域relay=>" +  Arrays.toString(cmdP) );
        // Logs the checksum byte as an unsigned value from 0 to 255.
        Log.d(TAG,  String.valueOf(cmdP[9] & 0xFF) );
        sendmessage(cmdP);



    }
    private void CM_Relay_AIO(byte area){
        byte[] CM_Relay_AIO = new byte[7];
        CM_Relay_AIO[0] = (byte) 0x57;
        CM_Relay_AIO[1] =  0x2b;
        CM_Relay_AIO[2] = (byte) 0x06;
        CM_Relay_AIO[3] = (byte) 0x41;
        CM_Relay_AIO[4] = (byte) 0x49;
        CM_Relay_AIO[5] = (byte) 0x4f;
        CM_Relay_AIO[6] = area;
        byte checkSum = 0x00;
        // The fixed bytes 06 41 49 4f add up to 0xDF, so the checksum is 0xDF + area. For example,
        // area 1 gives 0xE0.
        for (int i = 2; i < CM_Relay_AIO.length; i++) {
            checkSum += CM_Relay_AIO[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(CM_Relay_AIO, new byte[]{checkSum});
        Log.d(TAG,  Arrays.toString(cmdP) );
        sendmessage(cmdP);
    }
    private byte[] CM_CALL_TO_MANAGER(String Wiegand) {
        byte[] CM_CALL_TO_MANAGER = new byte[6];
        CM_CALL_TO_MANAGER[0] = (byte) 0x57;
        CM_CALL_TO_MANAGER[1] =  0x2b;
        CM_CALL_TO_MANAGER[2] = (byte) 0x05;
        CM_CALL_TO_MANAGER[3] = (byte) 0x37;
            // Splits the number into high and low bytes using % and /. "300" gives 0x01 and 0x2C,
            // so the checksum is 0x05+0x37+0x01+0x2C = 0x69.
            CM_CALL_TO_MANAGER[4] = (byte)((Integer.valueOf(Wiegand) % 65536)/256);
            CM_CALL_TO_MANAGER[5] = (byte)(Integer.valueOf(Wiegand) % 256);
        byte checkSum = 0x00;
        for (int i = 2; i < CM_CALL_TO_MANAGER.length; i++) {
            checkSum += CM_CALL_TO_MANAGER[i];
        }
        byte[] cmdP = HexHelper.byteArraycombine(CM_CALL_TO_MANAGER, new byte[]{checkSum});

        sendmessage(cmdP);

        return cmdP;
    }

    /**
     * Parses a zone string in the alertOpenNow format into four bitmask bytes and stops at '*'.
     * Zones 1–6 go to cmdP[3], 7–8 to cmdP[2], 9–16 to cmdP[1] and 17–20 to cmdP[0]. Zones above
     * 20 are ignored. Any character that is not a digit makes parseInt throw.
     */
    private void alertSetCommand(String alert) {
        byte[] cmdP = {0, 0, 0, 0};
        byte[] statusbit1 =   {0x01,0x02,0x04,0x08,0x10,0x20};//警報
        byte[] statusbit2 =  {0x40,(byte)0x80};//警報
        byte[] statusbit3 =   {0x01,0x02,0x04,0x08,0x10,0x20,0x40,(byte)0x80};
        byte[] statusbit4 =   {0x01,0x02,0x04,0x08};

        for (int i = 0; i < alert.length(); i++)
            if (alert.charAt(i) == '*'){
                break;
            }else {
                int num;
                if (alert.charAt(i) == '/'){
                     // Reads the two digits after '/' and advances the index past them, so "/12"
                     // counts as zone 12, not as 1 and 2.
                     num = Integer.parseInt(alert.substring(i+1, i+3));
                     i += 2;
                }else {
                     num = Integer.parseInt(String.valueOf(alert.charAt(i)));
                }

                if (num > 0 && num <7){
                    cmdP[3] = (byte) (cmdP[3] | statusbit1[num-1]);
                }else if (num < 9){
                    cmdP[2] = (byte) (cmdP[2] | statusbit2[num-7]);
                }else if (num < 17){
                    cmdP[1] = (byte) (cmdP[1] | statusbit3[num-9]);
                }else if (num < 21){
                    cmdP[0] = (byte) (cmdP[0] | statusbit4[num-17]);
                }
            }

        // For "35/12", cmdP is {0, 0x08, 0, 0x14}, and stringCommand sends 57 2b 07 39 00 08 00 14
        // 5C.
        stringCommand('9',cmdP);
    }
    ////打開警報

    private void openAlert(int zone) {

        Log.d(TAG, "open");
        boolean alertOpen = false;//是否存在
        // Looks for zone in alertOpenNow. On a match, moving i past the end ends the scan.
        for (int i = 0; i < alertOpenNow.length(); i++){
            if (alertOpenNow.charAt(i) == '/'){
                int num = Integer.parseInt(alertOpenNow.substring(i+1, i+3));
                i = i + 2;
                if (num == zone){
                    alertOpen = true;
                    i = alertOpenNow.length();
                    i = i + 3;
                }
            }else {
                int num = Integer.parseInt(String.valueOf(alertOpenNow.charAt(i)));
                if (num == zone){
                    alertOpen = true;
                    i = alertOpenNow.length();
                }
            }
        }
        if (alertOpen == false){
            Log.d(TAG, "nofing");
            // Appends the zone only if it is not already present. For example, "35" plus zone 12
            // becomes "35/12". The whole set is sent again in either case.
            alertOpenNow = alertOpenNow + String.valueOf(zone<10 ? zone:"/"+String.valueOf(zone)); //組成警報字串 10以上前面要+ /
        }
        Log.d(TAG, "alertOpenNow" + alertOpenNow);

        alertSetCommand(alertOpenNow);
    }

    private void closeAlert(int zone) {
        Log.d(TAG, "open");
        // Removes the first entry matching zone ("/NN" takes three characters and a digit takes
        // one), then ends the scan. For example, "35/12" with zone 12 becomes "35". If the zone is
        // absent, the string is unchanged and is still sent.
        for (int i = 0; i < alertOpenNow.length(); i++){
            if (alertOpenNow.charAt(i) == '/'){
                int num = Integer.parseInt(alertOpenNow.substring(i+1, i+3));
                if (num == zone){
                    alertOpenNow = alertOpenNow.substring(0,i) + alertOpenNow.substring(i+3);
                    i = i + 3;
                    i = alertOpenNow.length();
                }else {
                    i = i + 2;
                }
            }else {
                int num = Integer.parseInt(String.valueOf(alertOpenNow.charAt(i)));
                if (num == zone){
                    alertOpenNow = alertOpenNow.substring(0,i) + alertOpenNow.substring(i+1);
                    i = i + 1;
                    i = alertOpenNow.length();
                }
            }
        }
        //執行socket
        Log.d(TAG, "alertOpenNow" + alertOpenNow);

        alertSetCommand(alertOpenNow);
    }

    //心跳包 or eHome
    public void  heartBeat(){

        // NET_STATUS and the Wi-Fi state are read once here. Both loops use these values and never
        // read them again.
        final boolean netOutsideOk =  NET_STATUS;

        final boolean netTypeIsWifi = isWifiConnected(context);
        heartBeatStatus = true;
        heartBeat_eHome = true;
        heartBeat_alarm = true;
        // Alarm loop, one tick every 5050 ms. When there is no outside network and the device is
        // on Wi-Fi, each tick sends a stringCommand frame. Otherwise it only logs.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Runs only while connectionStatus is true. If connectionStatus is false at the
                // start, the task ends at once.
                while (connectionStatus == true&& heartBeat_alarm == true) {
                    try {
                        if (netOutsideOk == true) {
                            Log.d(TAG, "");
                        }else if (netOutsideOk == false && netTypeIsWifi == true) {
                            Log.d(TAG, "");
                            stringCommand("");
                        }
                        Thread.sleep(5050);
                    } catch (Exception e) {
                        Log.d(TAG, "心跳包-連線中斷");
                        // On any error, the loop stops the link and reports through both handlers.
                        // socketException then sends a second SEND_FAILED that carries a title.
                        StopSocket();
                        handler.sendEmptyMessage(ResultCode.SEND_FAILED);
                        mHandler_socket.sendEmptyMessage(ResultCode.SAFE_STOP_ASK_DEVICE_LOCAL);
                        socketException(e.getClass().toString());
                    }
                }
            }
        });
        // eHome loop, the same as the alarm loop but ticking every 4050 ms and keyed on
        // heartBeat_eHome.
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                while (connectionStatus == true&& heartBeat_eHome == true) {
                    try {
                        if (netOutsideOk == true) {
                            Log.d(TAG, "");
                        }else if (netOutsideOk == false && netTypeIsWifi == true) {
                            Log.d(TAG, "");
                            stringCommand("");
                        }
                        Thread.sleep(4050);
                    } catch (Exception e) {
                        Log.d(TAG, "心跳包-連線中斷");
                        StopSocket();

                        handler.sendEmptyMessage(ResultCode.SEND_FAILED);
                        mHandler_socket.sendEmptyMessage(ResultCode.SAFE_STOP_ASK_DEVICE_LOCAL);
                        socketException(e.getClass().toString());
                    }
                }
            }
        });
    }

    /**
     * Returns false for a null context or when there is no Wi-Fi NetworkInfo. It returns true only
     * when that network is both available and connected.
     */
    public static boolean isWifiConnected(Context context) {
        boolean wifiConnected = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                if (wifiNetworkInfo.isAvailable() && wifiNetworkInfo.isConnected()) {
                    wifiConnected = true;
                }
            }
        }
        return wifiConnected;
    }

    /**
     * Same test as isWifiConnected, applied to the mobile network.
     */
    public static boolean isMobileConnected(Context context) {
        boolean mobileConnected = false;
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(
                    ConnectivityManager.TYPE_MOBILE);
            if (mobileNetworkInfo != null) {
                if (mobileNetworkInfo.isAvailable() && mobileNetworkInfo.isConnected()) {
                    mobileConnected = true;
                }
            }
        }
        return mobileConnected;
    }

    /**
     * Returns the ConnectivityManager type of the active network when that network is available.
     * Otherwise, including for a null context, it returns -1.
     */
    public static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                return mNetworkInfo.getType();
            }
        }
        return -1;
    }

    public static String getCurentWifiSSID(Context context) {
        String ssid = "";
        if (context != null) {
            WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                ssid = connectionInfo.getSSID();
                // Removes the surrounding double quotes the platform reports, so "\"Home\""
                // becomes Home. An SSID without quotes is returned as it is.
                if (ssid.substring(0, 1).equals("\"") && ssid.substring(ssid.length() - 1).equals("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                    return ssid;
                }
                return ssid;
            }
        }
        return ssid;
    }
    public static List<ScanResult>  getCurrentWifiScanResult(Context mContext) {
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The scan runs in the background, so the list returned is the one cached now and may be
        // older than this scan.
        wifiManager.startScan();
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        return scanResultList;
    }
    /**
     * 获取当前连接的wifi名称
     */
    public static String getConnectWifiSsid(Context mContext) {
        String ssid="";
        WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo!=null) {
            // Returns the SSID as the platform reports it, with any quotes kept, unlike
            // getCurentWifiSSID.
            ssid = connectionInfo.getSSID();
        }
        return ssid;
    }


    //直接获取版本号
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    // 获取版本号
    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package. If the lookup throws, the method returns null.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            return pi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * Sets NET_STATUS to true only when the process exits with status 0. Every other outcome,
     * including exceptions, sets it to false and returns false. NET_STATUS then guides newSocket's
     * default branch, ReceiveThread and heartBeat.
     */
    public static boolean ping() {
        String result = "";
        Process p;
        try {
            p = Runtime.getRuntime().exec("");
            int status = p.waitFor();

            if (status == 0) {
                result = "success";
                NET_STATUS = true;
                return true;
            } else {
                result = "failed";
                NET_STATUS = false;
            }

        } catch (IOException | IllegalArgumentException e) {
            result = e.getClass().getSimpleName();
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            // Logs the outcome on every path, including the early return.
            Log.d("----result---", "result = " + result);
        }
        NET_STATUS =  false;
        return false;
    }


    }
