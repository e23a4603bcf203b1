/*
 * Runs a control screen that sends framed binary commands over one TCP socket and shows the
 * replies. init closes any earlier socket and then connects on a pooled thread to the host and
 * port typed into the form. That same thread then stays in receievmessage, which passes each chunk
 * it reads to the handler on the main thread. Button clicks reach the frame builders, which add
 * header and checksum bytes and give the frame to sendmessage to write on another pooled thread.
 * The alert zones that are switched on are kept in alertOpenNow, and the whole mask is sent again
 * each time one of them changes.
 */
package com.ixbetro.smartcam.agreement;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ixbetro.smartcam.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class agreement extends Activity{
    private static final String TAG = "agreement";
    private static final int SEND_OK=1;
    private static final int SEND_RECIEVE=2;
    private static final int SEND_FAILED=3;


    /**
     * Written by init's pooled thread, cleared by closeSocket, and read by sendmessage;
     * receievmessage compares it with its own copy to tell a replaced connection from a failed
     * one.
     */
    Socket socket=null;

    /**
     * Lists zones in the order they were opened: a zone below 10 is one digit, and a higher zone
     * is '/' plus two digits, so opening 3 and then 12 gives "3/12".
     */
    String alertOpenNow="";//已经被打开的报警输出

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
    }


    /**
     * Worker threads report through messages to this handler, so the toasts and the reply text are
     * only touched on the main thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case SEND_OK:
                    Toast.makeText(agreement.this,"",Toast.LENGTH_SHORT).show();
                    break;
                // The reply is shown as hex first; a reply of seven or more bytes is then replaced
                // by bytes 3 to 6 read as one unsigned big-endian number.
                case SEND_RECIEVE:
                    EditText editText=findViewById(R.id.editText_msg);
                    editText.setText(HexHelper.bytesToHex((byte [])msg.obj));
                    byte[] reply=(byte [])msg.obj;
                    if(reply.length>=7){
                        editText = findViewById(R.id.editText_msg);
                        // 256L makes the sum long, so a top byte of 0x80 or more cannot overflow
                        // an int; bytes 3-6 of 00 00 01 02 display as 258.
                        editText.setText(String.valueOf((reply[3]&0xFF)*256L*256*256+(reply[4]&0xFF)*256*256+(reply[5]&0xFF)*256+(reply[6]&0xFF)));
                    }
                    break;
                case SEND_FAILED:
                    Toast.makeText(agreement.this,"", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };





    /**
     * Maps each button id to an action. Refresh reconnects, the per-zone alert buttons edit the
     * open-zone set, and all-open and all-close send a whole mask. Every other button sends a
     * fixed hex command string through stringCommand(String).
     */
    public void onClick(View v){
        switch (v.getId()){

            case R.id.button_Refresh:
                init();

                break;
            case R.id.button_call1:

                stringCommand("");
                break;
            case R.id.button_call2:

                stringCommand("");
                break;
            case R.id.button_call3:

                stringCommand("");
                break;
            case R.id.button_call4:

                stringCommand("");
                break;
            case R.id.button_call5:

                stringCommand("");
                break;
            case R.id.button_call6:

                stringCommand("");
                break;



            case R.id.button_alert_all_open:
                // Sets zones 1 to 8, which gives mask byte 3 = 0x3F and byte 2 = 0xC0.
                // alertOpenNow is left as it was, so later single-zone presses start from the
                // earlier set.
                alertSetCommand("12345678");
                break;
            case R.id.button_alert_all_close:
                // A leading '*' stops the parse loop in alertSetCommand at once, so every zone bit
                // is sent as zero.
                alertSetCommand("*");
                break;
            case R.id.button_alert1_open:
                openAlert(1);
                break;
            case R.id.button_alert1_close:
                closeAlert(1);
                break;

            case R.id.button_alert2_open:
                openAlert(2);
                break;
            case R.id.button_alert2_close:
                closeAlert(2);
                break;

            case R.id.button_alert3_open:
                openAlert(3);
                break;
            case R.id.button_alert3_close:
                closeAlert(3);
                break;

            case R.id.button_alert4_open:
                openAlert(4);
                break;
            case R.id.button_alert4_close:
                closeAlert(4);
                break;

            case R.id.button_alert5_open:
                openAlert(5);
                break;
            case R.id.button_alert5_close:
                closeAlert(5);
                break;

            case R.id.button_alert6_open:
                openAlert(6);
                break;
            case R.id.button_alert6_close:
                closeAlert(6);
                break;

            case R.id.button_alert7_open:
                openAlert(7);
                break;
            case R.id.button_alert7_close:
                closeAlert(7);
                break;

            case R.id.button_alert8_open:
                openAlert(8);
                break;
            case R.id.button_alert8_close:
                closeAlert(8);
                break;
            case R.id.button_relay1_open:

                stringCommand("");
                break;
            case R.id.button_relay1_close:

                stringCommand("");
                break;
            case R.id.button_relay2_open:

                stringCommand("");
                break;
            case R.id.button_relay2_close:

                stringCommand("");
                break;
            case R.id.button_relay3_open:

                stringCommand("");
                break;
            case R.id.button_relay3_close:

                stringCommand("");
                break;
            case R.id.button_relay4_open:

                stringCommand("");
                break;
            case R.id.button_relay4_close:

                stringCommand("");
                break;
            case R.id.button_relay5_open:

                stringCommand("");
                break;
            case R.id.button_relay5_close:

                stringCommand("");
                break;
            case R.id.button_relay6_open:

                stringCommand("");
                break;
            case R.id.button_relay6_close:

                stringCommand("");
                break;
            case R.id.button_ask_alert:

                stringCommand("");
                break;


            case R.id.button_ask_eHome:

                stringCommand("");
                break;

            case R.id.button_close_all_screen:

                stringCommand("0334");
                break;
            case R.id.button_open_door_screen:

                stringCommand("0331");
                break;
            case R.id.button_open_public_screen:

                stringCommand("0332");
                break;
            case R.id.button_switch_screen:

                stringCommand("0333");
                break;

            case R.id.button_dial_door:

                stringCommand("0356");
                break;
            case R.id.button_dial_security_office:

                stringCommand("0337");
                break;


            default:break;
        }
    }

    /**
     * Stops at the first entry that equals the zone and cuts a matching single digit out of
     * alertOpenNow. It then resends the mask built from the string that is left, even when nothing
     * matched.
     */
    private void closeAlert(int zone){

        Log.d(TAG,"close");
        for(int j=0;j<alertOpenNow.length();j++){
            if(alertOpenNow.charAt(j)=='/'){
                int start=j+1;
                j+=3;
                if(Integer.parseInt(alertOpenNow.substring(start,j))==zone){
                    alertOpenNow=alertOpenNow.substring(0,j)+alertOpenNow.substring(j+3);
                    // Setting j to the length ends the scan after the first match.
                    j=alertOpenNow.length();
                }

            }else if(Integer.parseInt(String.valueOf(alertOpenNow.charAt(j)))==zone){

                alertOpenNow=alertOpenNow.substring(0,j)+alertOpenNow.substring(j+1);
                j=alertOpenNow.length();
            }
        }
        Log.d(TAG,"alertOpenNow"+alertOpenNow);
        alertSetCommand(alertOpenNow);

    }



    /**
     * Appends the zone unless the scan finds it already listed, then resends the mask for the
     * whole set, so one press sends every open zone and not only the new one.
     */
    private void openAlert(int zone){

        Log.d(TAG,"open");
        boolean alreadyOpen=false;
        for(int j=0;j<alertOpenNow.length();j++){
            if(alertOpenNow.charAt(j)=='/'){
                int start=j+1;
                j+=3;
                if(Integer.parseInt(alertOpenNow.substring(start,j))==zone){
                    j=alertOpenNow.length();
                    alreadyOpen=true;
                }
            }else if(Integer.parseInt(String.valueOf(alertOpenNow.charAt(j)))==zone){
                j=alertOpenNow.length();
                alreadyOpen=true;
            }
        }
        if(alreadyOpen==false){
            Log.d(TAG,"nofing");
            // Zones below 10 are appended as a bare digit and higher zones get a '/' prefix; the
            // parsers read exactly two digits after '/', so this format only holds zones up to 99.
            alertOpenNow=alertOpenNow+(zone<10?zone:"/"+String.valueOf(zone));
        }
        Log.d(TAG,"alertOpenNow"+alertOpenNow);

        alertSetCommand(alertOpenNow);
    }

    /**
     * Turns a zone string into a four-byte mask, where byte 3 holds zones 1-6, byte 2 zones 7-8,
     * byte 1 zones 9-16 and byte 0 zones 17-20, and zones above 20 set no bit. For example "3/12"
     * gives 00 08 00 04, which is then sent as command '9'.
     */
    private void alertSetCommand(String alert){
        byte[] zone1To6Bits={0x01,0x02,0x04,0x08,0x10,0x20};
        byte[] zone7To8Bits={(byte)0x40,(byte)0x80};
        byte[] zone9To16Bits={0x01,0x02,0x04,0x08,0x10,0x20,0x40,(byte)0x80};
        byte[] zone17To20Bits={0x01,0x02,0x04,0x08};
        byte[] zoneBits={0,0,0,0};
        // Parsing stops at the first '*', so nothing after it counts.
        for(int j=0;j<alert.length()&&alert.charAt(j)!='*';j++){
            int zone=0;
            if(alert.charAt(j)=='/'){
                // The two digits after '/' make the zone number, so "/12" gives 12.
                zone=Integer.parseInt(alert.substring(j+1,j+3));
                j+=3;
            }else{
                zone=Integer.parseInt(String.valueOf(alert.charAt(j)));
            }
            if(zone>0&&zone<7){
                zoneBits[3]=(byte) (zoneBits[3]|zone1To6Bits[zone-1]);
            }else if(zone<9){
                zoneBits[2]=(byte) (zoneBits[2]|zone7To8Bits[zone-7]);
            }else if(zone<17){
                zoneBits[1]=(byte) (zoneBits[1]|zone9To16Bits[zone-9]);
            }else if(zone<21){
                zoneBits[0]=(byte) (zoneBits[0]|zone17To20Bits[zone-17]);
            }
        }
        // This goes through stringCommand(char, byte[]), which puts an extra 0x7 byte in front of
        // the command character.
        stringCommand('9',zoneBits);
    }




    /**
     * Must run before any send works. It drops the old connection first, so that connection's
     * receive loop ends without posting a failure, and then connects on a pooled thread.
     */
    public void init(){//连接服务器的初始化
        closeSocket();
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EditText editText=findViewById(R.id.ip);
                    String ip_str = editText.getText().toString();
                    editText=findViewById(R.id.port);
                    // A blank or non-numeric port throws NumberFormatException, which is reported
                    // in the same way as a failed connection.
                    int port_int=new Integer(editText.getText().toString());
                    socket=new Socket(ip_str,port_int);


                    // Holds this pooled thread for the life of the connection, while init itself
                    // has already returned.
                    receievmessage();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    Log.d(TAG,"UnknownHostException");
                    Message msg = new Message();
                    msg.what = SEND_FAILED;
                    handler.sendMessage(msg);
                } catch (IOException | NumberFormatException e) {
                    e.printStackTrace();
                    Log.d(TAG,e.getClass().getSimpleName());
                    Message msg = new Message();
                    msg.what = SEND_FAILED;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Clears the field before closing, so the old receive loop sees that socket != own and exits
     * without posting SEND_FAILED; a failed close is only printed.
     */
    private void closeSocket(){
        Socket old=socket;
        socket=null;
        if(old!=null){
            try {
                old.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy(){
        // Closing the socket makes the pending stream call in the receive loop throw, which ends
        // the loop and frees its pool thread.
        closeSocket();
        super.onDestroy();
    }

    /**
     * Polls available() in a tight loop and reads that many bytes, so one posted message may hold
     * part of a reply or several replies run together.
     */
    public void receievmessage(){//接收
        // Keeps its own reference because init and closeSocket change the field while this loop
        // runs.
        Socket own=socket;
        DataInputStream inputStream;
        byte[] message;
        while (true){
            try {
                inputStream= new DataInputStream(own.getInputStream());
                int len=inputStream.available();
                message=new byte[len];
                if(len!=0){
                    inputStream.read(message);
                    Message msg = new Message();
                    msg.what = SEND_RECIEVE;
                    msg.obj = message;
                    handler.sendMessage(msg);
                }
            }  catch (Exception e) {
                e.printStackTrace();
                // A failure is only reported while this socket is still the current one.
                if(socket==own){
                    Message msg = new Message();
                    msg.what = SEND_FAILED;
                    handler.sendMessage(msg);
                }
                break;
            }
        }

    }

    /**
     * Queues the write on the cached pool so the caller never blocks. Two quick frames may run on
     * different threads with no set order, and each uses whatever socket is in the field when its
     * task runs.
     */
    public void sendmessage(final byte[] message){//发送

        Log.d(TAG,"send: "+message);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());   //向服务器发出信息
                    outputStream.write(message);
                } catch (Exception e) {
                    // A null socket or a write error lands here and shows the failure toast.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = SEND_FAILED;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * Builds a four-byte frame of header, command byte and checksum; the checksum equals the
     * command byte because nothing else is added to it.
     */
    public byte[] command(char cmd){
        byte cm=(byte)cmd;
        int len=3+1;
        byte[] frame=new byte[len];
        int checkSum=0;
        frame[0]='W';
        frame[1]='+';
        frame[2]=cm;
        frame[len-1]=(byte) (checkSum+cm);
        sendmessage(frame);
        return frame;
    }

    /**
     * Builds a five-byte frame with one data byte; the checksum keeps the low eight bits of
     * command plus data, so 0x30 + 0xF0 stored as a signed byte gives 0x20.
     */
    public byte[] command(char cmd,byte dataByte){
        byte cm=(byte)cmd;
        int len=3+2;
        byte[] frame=new byte[len];
        int checkSum=0;
        frame[0]='W';
        frame[1]='+';
        frame[2]=cm;
        frame[len-2]=dataByte;
        frame[len-1]=(byte) (checkSum+cm+dataByte);
        sendmessage(frame);
        return frame;
    }

    /**
     * Adds the command byte and every data byte as signed values; the cast keeps the low eight
     * bits, which equal the unsigned sum mod 256.
     */
    public byte[] command(char cmd,byte[] dataByte){
        byte cm=(byte)cmd;
        int len=3+1+dataByte.length;
        byte[] frame=new byte[len];
        int checkSum=0;
        frame[0]='W';
        frame[1]='+';
        frame[2]=cm;
        checkSum+=cm;
        for(int i=0;i<dataByte.length;i++){
            checkSum+=dataByte[i];
            frame[i+3]=dataByte[i];
        }
        frame[len-1]=(byte) checkSum;
        sendmessage(frame);
        return frame;
    }

    /**
     * Decodes the hex string into payload bytes placed after the two fixed header bytes, then
     * appends one checksum byte summing the payload. For example "0334" gives payload 03 34 and
     * checksum 37.
     */
    public byte[] stringCommand(String str){
        byte[] frame={(byte)0x57,0x2b};
        frame=HexHelper.byteArraycombine(frame, HexHelper.hexStringToBytes(str));
        byte checkSum=0;
        for(int i=2;i<frame.length;i++){
            // Byte addition wraps, so the checksum is the payload sum mod 256.
            checkSum+=frame[i];
        }
        byte[] lastByte={(byte)checkSum};
        frame=HexHelper.byteArraycombine(frame, lastByte);
        sendmessage(frame);
        return frame;
    }

    /**
     * Builds and sends the same frame as stringCommand(String).
     */
    public byte[] CommandTest(String str){
        byte[] frame={(byte)0x57,0x2b};
        frame=HexHelper.byteArraycombine(frame, HexHelper.hexStringToBytes(str));
        byte checkSum=0;
        for(int i=2;i<frame.length;i++){
            checkSum+=frame[i];
        }
        byte[] lastByte={(byte)checkSum};
        frame=HexHelper.byteArraycombine(frame, lastByte);
        sendmessage(frame);
        return frame;
    }

    /**
     * Unlike command(char, byte[]), this puts 0x7 before the command byte and adds it to the
     * checksum; with a four-byte mask the frame is nine bytes long.
     */
    public byte[] stringCommand(char cmd,byte[] dataByte){
        byte cm=(byte)cmd;
        int len=3+1+dataByte.length+1;
        byte[] frame=new byte[len];
        int checkSum=0;
        frame[0]='W';
        frame[1]='+';
        frame[2]=0x7;
        frame[3]=cm;
        checkSum+=cm;
        for(int i=0;i<dataByte.length;i++){
            checkSum+=dataByte[i];
            frame[i+4]=dataByte[i];
        }
        frame[len-1]=(byte) (checkSum+0+0x7);
        sendmessage(frame);
        return frame;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }


    /**
     * Each menu item scrolls the page to the top edge of a marker button, and eHome scrolls to the
     * very top.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.alert:
                ScrollView scrollView=findViewById(R.id.scroll);
                Button button = findViewById(R.id.button_ask_alert);
                scrollView.scrollTo(0, button.getTop());
                return true;
            case R.id.cam:
                scrollView=findViewById(R.id.scroll);
                button = findViewById(R.id.button_open_public_screen);
                scrollView.scrollTo(0, button.getTop());
                return true;
            case R.id.eHome:
                scrollView=findViewById(R.id.scroll);
                scrollView.scrollTo(0,0);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
