/*
 * Holds one TCP connection to a fixed host and port in a single shared instance, and turns server
 * replies into broadcast intents. createNetWork connects on a background thread, configures the
 * socket, starts a heartbeat and sends a login message. receiveNetWork polls the input and
 * broadcasts each new non-blank reply. sendMsgToServer writes a message and may resend it until a
 * reply appears in result. Several threads share socket, out, connectSuccess, result and count
 * without locks, and setContext must run before any broadcast.
 */
package baseframe.manager;

import android.content.Context;
import android.content.Intent;

import base.component.GApplication;

import baseframe.tools.Log;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SocketManager {
    private static final String SERVERIP = "203.0.113.10"; // 这是连接服务器IP地址
    private static final int PORT = 7834; // socket 连接端口
    private static final String ACTION_SOCKET_MESSAGE = "com.zenvenex.socket.ACTION_SOCKET_MESSAGE";
    private static final String KEY_MESSAGE = "socketMsg";
    /**
     * Starts as an unconnected socket, so the receive loop reads nothing until createNetWork
     * replaces it; sendHeard sets it to null while reconnecting.
     */
    public Socket socket = new Socket();
    private DataOutputStream heartOut;

    /**
     * receiveConnect adds each read and removes it before returning, so the list holds at most one
     * entry between calls.
     */
    private ArrayList<String> results = new ArrayList();
    /**
     * result holds the latest broadcast reply and is polled by the resend thread; lastResult holds
     * the previous read, blank reads included, and suppresses duplicates.
     */
    private String result, lastResult;
    public boolean connectSuccess;
    public Context context;
    private PrintWriter out;
    private int count;

    public void setContext(Context context) {
        this.context = context;
    }


    private static SocketManager _instaance = new SocketManager();

    public static SocketManager get_instaance() {

        synchronized (SocketManager.class) {
            if (_instaance == null) {
                _instaance = new SocketManager();
            }
        }
        return _instaance;
    }

    //发送到服务器的方法
    public void sendMsgToServer(final String msg) {
        // Cleared so the resend thread waits for a reply that arrives after this send, not an
        // older one.
        result = "";
        try {
            // Before any connection exists out is null, so this throws, and the catch starts a
            // connection and broadcasts 00@0 after 10 s. print does not auto-flush the writer,
            // hence the explicit flush.
            out.print(msg);
            out.flush();

            // 登录消息含有token，不写入日志
            Log.d("socket", "sendMsgToServer: 发送的---" + (msg.startsWith("11@") ? "11@***" : msg));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (connectSuccess) {
                            // Messages containing 9@ or 6@ wait 3 s, then resend every 10 s while
                            // no reply containing @ has come. The resends happen at about 13, 23
                            // and 33 s, and the third pushes count past 2.
                            if (msg.contains("9@") || msg.contains("6@")) {
                                count = 0;
                                Thread.sleep(3000);
                                while (!result.contains("@")) {
                                    count++;
                                    Thread.sleep(10000);
                                    out.print(msg);
                                    out.flush();
                                    if (count > 2) {
                                        // Ends the wait with the same time-out answer it broadcasts.
                                        result = "00@0";
                                        count = 0;
                                        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                                        intent.putExtra(KEY_MESSAGE, "00@0");
                                        context.sendBroadcast(intent);
                                    }
                                }
                            }
                            // Runs for any message while the latest reply equals 6@0. It resends
                            // every 10 s, and on the third resend it broadcasts 00@0 and clears
                            // result, which ends the loop.
                            while (result.equals("6@0")) {
                                count++;
                                Thread.sleep(10000);
                                out.print(msg);
                                out.flush();
                                if (count > 2) {
                                    count = 0;
                                    result = "";
                                    Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                                    intent.putExtra(KEY_MESSAGE, "00@0");
                                    context.sendBroadcast(intent);
                                }
                            }

                        } else {
                            Timer timer = new Timer();
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                                    intent.putExtra(KEY_MESSAGE, "00@0");
                                    context.sendBroadcast(intent);
                                }
                            };
                            timer.schedule(task, 10000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
            createNetWork();

            Timer timer = new Timer();

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                    intent.putExtra(KEY_MESSAGE, "00@0");
                    context.sendBroadcast(intent);
                }
            };
            timer.schedule(task, 10000);
            Log.d("TAG", "客户端-----断开连接");
        }
    }

    public void createNetWork() {
        // Does nothing while connected; the thread checks the flag again because another connect
        // may finish in between.
        if (!connectSuccess) {
            new Thread(createnetwork).start();
        }
    }

    private Runnable createnetwork = new Runnable() {
        @Override
        public void run() {
            if (!connectSuccess) {
                try {
                    // The constructor blocks until the connection succeeds or fails; initSocket
                    // must then create out before the login send can write.
                    socket = new Socket(SERVERIP, PORT);
                    initSocket();
                    Log.d("socket", "获取输出流成功-----");
                    // Set before the login send so that its thread takes the connected branch
                    // instead of scheduling a 00@0 broadcast.
                    connectSuccess = true;
                    sendHeardWork();
                    sendMsgToServer("11@" + GApplication.getUserLoginInfo().getUserid() + "," + GApplication.getUserLoginInfo().getToken());

                } catch (UnknownHostException e) {
                    Log.d("socket", "连接错误UnknownHostException重新获取");
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void receiveNetWork() {
        new Thread(receiveDrawnetwork).start();
    }


    private Runnable receiveDrawnetwork = new Runnable() {
        @Override
        public void run() {
            // Runs until the caller closes the socket (socketClose).
            while (socket == null || !socket.isClosed()) {
                try {

                    // Polls about every 17 ms. While socket is null during a reconnect,
                    // receiveConnect throws inside its own try and the loop continues.
                    Thread.sleep(17);
                    receiveConnect();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void sendHeardWork() {
        new Thread(sendHeartbeat).start();

    }

    /**
     * A Thread object used only as a Runnable: sendHeardWork wraps it in a new Thread, whose run
     * delegates to the inner runnable.
     */
    private Runnable sendHeartbeat = new Thread(new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(10000);
                    // Ends once the caller closes the socket; a lost connection still reconnects.
                    if (socket != null && socket.isClosed()) {
                        break;
                    }
                    sendHeard();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    private void initSocket() {
        try {

            // Reads block at most 5 s, Nagle batching is off, and close waits up to 30 s for
            // pending data. Urgent data arrives inline in the normal stream.
            socket.setSoTimeout(5000);
            socket.setTcpNoDelay(true);
            socket.setSoLinger(true, 30);
            socket.setSendBufferSize(4096);
            socket.setReceiveBufferSize(4096);
            socket.setKeepAlive(true);
            socket.setOOBInline(true);

            socket.sendUrgentData(68);
            // Any exception above is ignored, which leaves out unset or still pointing at the
            // earlier socket's writer.
            out = new PrintWriter(new BufferedWriter(
                    new OutputStreamWriter(socket.getOutputStream())), true);
        } catch (Exception e) {


        }
    }

    private void receiveConnect() {
        try {


            if (true == socket.isConnected() && (!socket.isClosed())) {
                String responseInfo;
                InputStream isRead = socket.getInputStream();
                // Reads only the bytes already buffered. When none are available the reply is an
                // empty string, which is skipped but still becomes lastResult.
                byte[] buffer = new byte[isRead.available()];
                isRead.read(buffer);
                responseInfo = new String(buffer);
                results.add(responseInfo);
                if (!responseInfo.trim().equals("")) {

                    // A reply equal to the previous read is not broadcast. For example, X, X
                    // broadcasts once, but X, blank, X broadcasts twice because the blank read
                    // resets lastResult.
                    if (!results.get(results.size() - 1).equals(lastResult)) {
                        Intent intent = new Intent(ACTION_SOCKET_MESSAGE);
                        intent.putExtra(KEY_MESSAGE, responseInfo);
                        context.sendBroadcast(intent);
                        Log.d("socket", responseInfo);
                        result = responseInfo;
                    }

                }
                results.remove(results.size() - 1);
                lastResult = responseInfo;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendHeard() {
        try {
            heartOut = new DataOutputStream(socket.getOutputStream());
            heartOut.write("0".getBytes("UTF-8"));
            heartOut.flush();
            Log.d("socket", "sendHeartbeat: 发送心跳");
        } catch (Exception e) {
            e.printStackTrace();

            // A failed heartbeat write reconnects on the heartbeat thread. If that fails too,
            // socket stays null, so the next heartbeat fails and retries, about every 10 s.
            connectSuccess = false;
            Log.d("socket", "客户端-----断开连接");
            Log.d("socket", "重连中。。。");
            socket = null;
            try {
                socket = new Socket(SERVERIP, PORT);
                initSocket();
                connectSuccess = true;
                sendMsgToServer("11@" + GApplication.getUserLoginInfo().getUserid() + "," + GApplication.getUserLoginInfo().getToken());

                Log.d("socket", "重连成功");

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void socketClose() {
        try {
            if (socket != null) {
                // Closing ends both the receive loop and the heartbeat loop, since each checks
                // isClosed.
                socket.close();
            }
            // Lets createNetWork connect again.
            connectSuccess = false;

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
