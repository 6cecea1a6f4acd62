/*
 * Runs one speech recognition session as a state machine that g() advances on each pass by
 * dispatching on the current state f: init runs p(), start runs k(), recording runs q(),
 * stoprecord runs r() and waitresult runs s(). Audio enters queue u through the recorder callback
 * or a(byte[]), and c() moves each chunk into v while writing it to o. Results are read by t() and
 * d() and handed to listener j_3, either once through o() or in steps through b(boolean). Callers
 * begin with the four-argument a(...), which sets scene, grammar and body before calling f(); h()
 * runs at session end, reads the flow counters and ids from o, and reports end or cancel to j_3.
 */
package com.iflytek.msc.b;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iflytek.a.g;
import com.iflytek.msc.f.d;
import com.iflytek.msc.f.e;
import com.iflytek.msc.f.i;
import com.iflytek.msc.f.j;
import com.iflytek.msc.f.k;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 语音识别会话信息，此类定义了语音识别会话的数据结构和基本操作  
 */
public class c extends com.iflytek.msc.a.a implements com.iflytek.record.c.a {
	/**
	 * Static, so every instance shares them; h() overwrites them at each session end with
	 * o.b("upflow") and o.b("downflow").
	 */
	public static int q = 0;
	public static int r = 0;
	
	/**
	 * 识别引擎
	 */
	protected a o = new a();
	/**
	 * 录音机
	 */
	protected com.iflytek.record.c p = null;
	
	/**
	 * 识别场景
	 */
	protected String s = null;
	/**
	 * 识别语法
	 */
	protected String t = null;
	/**
	 * 识别器监听器
	 */
	protected volatile com.iflytek.speech.a_2 j_3 = null;
	/**
	 * 缓存音频数据
	 */
	protected ConcurrentLinkedQueue<byte[]> u = null;
	/**
	 * 录音开始时间
	 */
	protected long k_3 = 0L;	
	/**
	 * 识别开始时间
	 */
	protected long l = 0L;
	/**
	 * 录音停止原因：用户主动停止
	 */
	protected boolean m = false;
	/**
	 * 当前识别场景是否使用较长的默认超时时间 
	 */
	protected boolean n = true;
	/**
	 * 存放已录音频
	 */
	protected ConcurrentLinkedQueue<byte[]> v = null;
	/**
	 * 识别结果集
	 */
	protected ArrayList<String> w = null;

	/**
	 * 初始化识别对象。
	 * 
	 * @param context 上下文环境
	 */
	public c(Context context) {
		super(context);
		
		// This constructor owns its pending queue, so audio arrives only through the recorder
		// callback or a(byte[]).
		this.u = new ConcurrentLinkedQueue<byte[]>();
		this.v = new ConcurrentLinkedQueue<byte[]>();
		this.w = new ArrayList<String>();
		this.m = false;
	}
	
	/**
	 * 初始化识别对象。
	 * 
	 * @param audioQueue	音频输入缓存队列
	 * @param context 		上下文环境
	 */
	public c(ConcurrentLinkedQueue<byte[]> audioQueue, Context context) {
		super(context);
		
		this.v = new ConcurrentLinkedQueue<byte[]>();
		// The caller's queue is used as is, so whatever the caller adds is sent by c(), and c()
		// removes chunks from it as it sends them.
		this.u = audioQueue;
		this.w = new ArrayList<String>();
		this.m = false;
	}
	
	/**
	 * 错误回调函数。
	 * 
	 * @param error 传递异常对象
	 */
	@Override
	public void a(SpeechError error) {
		// Keeping the error in i_2 lets h() log its code and pass it to the listener when the
		// session ends.
		this.i_2 = error;
		b();
	}

	public synchronized void a(String scene, String ssbGrammar, String body, com.iflytek.speech.a_2 listener) {
		com.iflytek.a.c.a().a("asr", ssbGrammar);
		
		this.j_3 = listener;
		// The scene falls back to "sms" only when both scene and body are empty; with scene null
		// and body "x", s stays null.
		if(TextUtils.isEmpty(scene) && TextUtils.isEmpty(body))
		{
			this.s = "sms";
		}
		else
		{
			this.s = scene;
		}
		
		this.a(ssbGrammar);
		this.t = body;
		
		e.a("startListening called");
		
	    // 会话初始化
		f();
	}
	
	/**
	 * 缓存音频信息
	 */
	public void a(byte[] audioBuffer) {
		// Null or empty buffers are dropped, so c() never writes a zero-length chunk.
		if(null == audioBuffer || audioBuffer.length == 0) {
			return;
		}
        this.u.add(audioBuffer);
    }
	
	/**
	 * 录音事件回调函数。
	 * 
	 * @param buffer 音频数据
	 * @param energy 当前音量。
	 */
	public void a(byte[] buffer, int energy) {
		if(null != j_3 && f != com.iflytek.msc.a.a.a_2.exiting) {
			j_3.a(energy);
		}
	}
	
	
	// recorder callbacks
    @Override
    public void a(byte[] bs, int offset, int len) {
        // Only the slice from offset to offset+len is copied into a new array, so the queued chunk
        // does not change if bs is written to later.
        if(len > 0 && f != com.iflytek.msc.a.a.a_2.exiting) {
        	byte[] dstBytes = new byte[len];
        	System.arraycopy(bs, offset, dstBytes, 0, len);
        	a(dstBytes);
        }
    }
	
	/**
	 * 写入音频数据。
	 * 
	 * @param data 音频数据。
	 * @param isLast 是否为最后一块数据。
	 */
	protected void a(byte[] data, boolean isLast) throws SpeechError {
		k.a("QISRAudioWrite", "" + data.length);
		// 写完数据后引擎状态响应
		o.a(data, data.length);
		// In every shown caller isLast is true, so o's status is checked after each chunk.
		if(isLast)
		{
			int epStatus = o.c();
			if(epStatus == 1)
			{
				com.iflytek.a.c.a("asr").a("asr.bos");
			}
			
			// Status 3 ends recording through m(); every other status, 1 included, reports the
			// volume from o.d() to the listener through a(byte[], int).
			if(epStatus == 3)
			{
				
				com.iflytek.a.c.a("asr").a("asr.eos");
				
				m();
			}
			else
			{
				int volume = o.d();
				e.a("QISRAudioWrite volume:" + volume);
		        
		        a(data, volume);
		         		        
			}
		}
	}
	
	/**
	 * 停止录音。
	 * 
	 * @param userStop 是否为用户主动停止
	 * @return 当前不在录音状态时返回 false
	 */
	public synchronized boolean a(boolean userStop) {
		// Returns false unless recording, so a second stop call or a stop after timeout does
		// nothing.
		if (f != com.iflytek.msc.a.a.a_2.recording) {
			e.a("stopRecognize fail  status is :" + f);
			return false;
		}
		
		if(null != p)
			p.a();
		
		// m is written out as rec_ustop "1" or "0" in h().
		this.m = userStop;
		// Moving to stoprecord makes the next g() pass run r(), which sends the rest of the queue.
		a(com.iflytek.msc.a.a.a_2.stoprecord);
		return true;
	}
	
	/**
	 * 获取并分发识别结果。
	 * 
	 * @throws SpeechError, UnsupportedEncodingException 
	 */
	private void d(boolean isLast) throws SpeechError, UnsupportedEncodingException {
		// 获取识别结果
		k.a("QISRGetResult", null);		
		com.iflytek.a.c.a("asr").a("rsp");
		// The time of the last response is kept in g_2 and passed on in s().
		g_2 = SystemClock.elapsedRealtime();	
		
		// 获取本次结果
		if (o.f() != null
				&& o.f().length > 0) {
			// Each non-empty result is added to w; h() raises error 10118 when w is still empty
			// and asr_nme is set.
			w.add(new String(o.f(), "utf-8"));

		}
		
		// With a grammar or grt, the result is delivered once and ends the session; otherwise each
		// result goes out as a partial through b(isLast).
		if (u())
			o();
		else
			b(isLast);
	}
	
	/**
	 * 处理识别结果。
	 * 
	 * @throws SpeechError, UnsupportedEncodingException 
	 */	
	private void t() throws SpeechError, UnsupportedEncodingException
	{
		a.a_2 ep = o.g();
		
		// Only hasResult and resultOver fetch a result, the latter marking it as last; any other
		// status does nothing on this pass.
		switch (ep){
		case hasResult:
			d(false);
			break;
		case resultOver:
			d(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查是否指定了语法或设置了 grt 参数。
	 * 
	 * @return 是否需要一次性返回最终结果
	 */
	private boolean u() {
		// A non-empty body t counts as a grammar; only without one is the grt parameter checked.
		if (!TextUtils.isEmpty(t))
			return true;

		return e().b("grt");
	}	
	
	/**
	 * 获取结果列表信息。
	 */
	public ArrayList<RecognizerResult> n() {
		ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
		// Returns an empty list when o.f() is null; UTF-8 is a standard Java charset, so the catch
		// is not expected to run.
		try {
			RecognizerResult result = new RecognizerResult();
			if(null != o.f())
			{
				result.text = new String(o.f(), "utf-8");
				results.add(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return results;
	}
	
	/**
	 * 获取最终语音会话的结果。
	 * 
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException
	 */
	public void o() throws SpeechError, UnsupportedEncodingException {
		if (null != j_3 && f != com.iflytek.msc.a.a.a_2.exiting) {
			// When b_3 is false the raw bytes are parsed by i.a or i.b, chosen by
			// com.iflytek.b.c.a(e()); when true the raw text from n() is sent.
			if(!b_3)
			{
				ArrayList<RecognizerResult> results;
				if(!com.iflytek.b.c.a(e()))
					results = i.a(o.f(), "utf-8");
				else
					results = i.b(o.f(), "utf-8");
				j_3.a(results, true);
			}
			else
			{
				ArrayList<RecognizerResult> results = this.n();
				j_3.a(results, true);
			}
		}
		
		// b() runs even when there is no listener or the session is exiting, so a final fetch
		// always ends the session.
		b();
	}
	
	/**
	 * 获取中间语音会话的结果。
	 * 
	 * @throws SpeechError
	 * @throws UnsupportedEncodingException 
	 */
	public void b(boolean isLast) throws SpeechError, UnsupportedEncodingException {
		e.a("msc result time:" + System.currentTimeMillis());
		RecognizerResult findResult = new RecognizerResult();
		findResult.text = i.c(o.f(), "utf-8");
        i.a(findResult, o.f(),"utf-8");
        
        boolean findResultFinish = false;
		// Example: a partial result with no semanteme, i.a false and isLast false leaves
		// findResultFinish false, so the session keeps going; any one of the three makes it the
		// last result.
		if (isLast || i.a || findResult.semanteme.size()>0)
			findResultFinish = true;
			
		
		if(null != j_3 && f != com.iflytek.msc.a.a.a_2.exiting)
		{
			if(!b_3)
			{
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				results.add(findResult);
				j_3.a(results, findResultFinish);
			}
			else
			{
				ArrayList<RecognizerResult> results = this.n();
				j_3.a(results, findResultFinish);
			}
		}
		
		if (findResultFinish)
			b();		
	}	
	
	/**
	 * 上次发送音频的时间
	 */
	private long x = 0L;
	
	/**
	 * 发送一块缓存音频到引擎。
	 * 
	 * @throws SpeechError, InterruptedException 
	 */
	public boolean c(boolean isLast) throws SpeechError, InterruptedException {
		// Returns false on an empty queue, which r() takes as the sign that all audio has been
		// sent.
		if (u.size() == 0)
			return false;
		
		byte[] buffer = u.poll();
		// Each chunk sent is kept in v, so l() can later return all audio in order.
		v.add(buffer);
		a(buffer, isLast);
		
		long now = System.currentTimeMillis();
		// Throttles sending: if the last send was 2 ms ago and more chunks are waiting, the thread
		// sleeps 10 ms; x takes the time read before that sleep.
		if (now - x < 10 && u.size() > 0)
			Thread.sleep(10);	
		
		x = now;

		return true;
	}
	
	/**
	 * 将尚未发送的音频全部移入已录音频队列，并返回该队列。
	 */
	public ConcurrentLinkedQueue<byte[]> l() {
		// Moves every unsent chunk from u to v and returns v; poll returns null once u is empty,
		// which ends the loop.
		while (true) {
			byte[] buffer = u.poll();
			if (buffer == null)
				return v;
			v.add(buffer);
		}
	}
	
	/**
	 * 各状态的处理函数。
	 */
	@Override
	protected void g() throws Exception {
		if (f == com.iflytek.msc.a.a.a_2.init) {
			p();
		} else if (f == com.iflytek.msc.a.a.a_2.start) {
			k();
		} else if (f == com.iflytek.msc.a.a.a_2.recording) {
			q();
		} else if (f == com.iflytek.msc.a.a.a_2.stoprecord) {
			r();
		} else if (f == com.iflytek.msc.a.a.a_2.waitresult) {
			s();
		}
		// The state handler runs first, and super.g() runs after it on every pass.
		super.g();
	}
	
	/**
	 * 资源释放。
	 */
	private void v() {
		if(null != p)
		{
			p.a();
			// Setting p to null makes later calls from r(), s() and h() do nothing.
			p = null;
		}
	}
	
	@Override
	public void a()
	{
		// Cancel is logged only while a session is still active, not when idle, exiting or exited.
		if(c() != com.iflytek.msc.a.a.a_2.exited && c() != com.iflytek.msc.a.a.a_2.exiting && c() != com.iflytek.msc.a.a.a_2.idle )
			com.iflytek.a.c.a("asr").b("asr.cancel");
		
		if(null != p)
			p.a();

		// A cancel during recording counts as a user stop, so rec_ustop is written as "1".
		if (c() == com.iflytek.msc.a.a.a_2.recording)
			m = true;
		super.a();
		
	}
	
	/**
	 * 会话结束处理。
	 */
	@Override
	protected void h() {
		e.a("onSessionEnd");
		
		// 录音释放
		v();
		
		q = o.b("upflow");
		r = o.b("downflow");
		
		String loginID = o.c("loginid");
		com.iflytek.a.c.a("asr").a("lgid", loginID);
		
		c_3 = o.c("sid");
		com.iflytek.a.c.a("asr").a("sid", c_3);
		
		// With no results, no error and asr_nme set, the session ends with error 11/10118 instead
		// of an empty success.
		if (w.size() <= 0 && i_2 == null
				&& e().a("asr_nme", false))
			i_2 = new SpeechError(11, 10118);
		
		k.a("QISRSessionEnd", null);
		o.a("rec_start", d.a(l));
		o.a("rec_ustop", this.m ? "1" : "0");
		// User abort is checked before the error, so a cancelled session logs "user abort" even
		// when i_2 holds an error.
		if (e_2)
			o.a("user abort");
		else if (null != i_2)
			o.a("error" + i_2.getErrorCode());
		else
			o.a("success");
		
		// 本次会话失败，记录错误码
		if (null != i_2)
		{
			com.iflytek.a.c.a("asr").a(i_2.getErrorCode());
		}
		
		super.h();
		com.iflytek.a.c.a("asr").a("end");
		if (null != j_3) {
			// After super.h(), the listener gets c() on cancel, or a(i_2) otherwise, where i_2 is
			// null on success.
			if (e_2) {
				e.a("RecognizerListener#onCancel");
				j_3.c();
			} else {
				e.a("RecognizerListener#onEnd");
				j_3.a(i_2);
			}
		}
		
		com.iflytek.a.c.a().a(d_3, null == i_2);
		g.a().a(d_3);
		
	}
	
	@Override
	protected void i() {
		n = com.iflytek.b.c.a(s);
		// Timeout is in milliseconds, since q() compares it with an elapsedRealtime difference;
		// the speech_timeout parameter overrides the 30000 or 20000 default.
		if (n)
			a_3 = 30000;
		else
			a_3 = 20000;			

		a_3 = e().a("speech_timeout", a_3);
		e.a("mSpeechTimeOut=" + a_3);
		
		super.i();
	}

	/**
	 * 开始录音。
	 * 
	 * @throws SpeechError
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	void k() throws SpeechError, IOException, InterruptedException {
		e.a("start  record");
		// 初始化录音
		p = new com.iflytek.record.c(SpeechConfig.a(), SpeechConfig.b());
		
		if(f != com.iflytek.msc.a.a.a_2.exiting)
	        p.a(this);
	    
		// 启动录音
	    k_3 = SystemClock.elapsedRealtime();

		l = System.currentTimeMillis();
		
		k.a("QISRSessionBegin", null);
        int ret = o.a(d_3, s, this.e(), t, n);
        // A 10129 result is retried every 10 ms while the state stays start; if still 10129 once
        // 800 ms have passed since l, SpeechError(30000, 10129) is thrown, and the loop also ends
        // once f leaves start.
        while(ret == 10129 && f == com.iflytek.msc.a.a.a_2.start)
        {
            if((System.currentTimeMillis() - l) < 800)
            {
            	Thread.sleep(10);
            	ret = o.a(d_3, s, this.e(), t, n);
            }
            else
            	throw new SpeechError(30000, 10129);
        }
        
		// The listener's a() is called only after the state becomes recording and only if not
		// exiting.
		a(com.iflytek.msc.a.a.a_2.recording);
		
		if (f != com.iflytek.msc.a.a.a_2.exiting && null != j_3)
			j_3.a();		
	}
	
	/**
	 * 录音循环。
	 * 
	 * @throws SpeechError
	 * @throws IOException
	 * @throws InterruptedException 
	 */
	void q() throws SpeechError, IOException, InterruptedException {
		// 写数据
		if(c(true)) {
			// 如果服务器端检测到有效识别结果，则继续获取结果
			if(o.e()) {
				// Results are fetched during recording only when o.e() is true after a chunk is
				// sent.
				t();
			}
		} else {	// 录音有数据时不睡眠
			// Sleeps only when no chunk was waiting, so queued audio is sent without delay.
			Thread.sleep(20);
		}
		
		// 超过指定时间，录音结束
		if (SystemClock.elapsedRealtime() - k_3 > a_3) {
			// Example: with a 20000 ms timeout, recording that started 20001 ms ago is stopped
			// through m() even without an end-of-speech status.
			m();
		}
	}
	
    /*
     * send remaining audio data to the server side and get the final results.
     */
	public void m() {
		// Acts only while recording: it records a non-user stop through a(false), then calls the
		// listener's b().
		if (com.iflytek.msc.a.a.a_2.recording == f) {
			a(false);
			if (null != j_3)
				j_3.b();
		}
	}
	
	
	void r() throws SpeechError, IOException, InterruptedException {
		v();

		// 补发剩下的音频，并通知服务器结束
		if (!c(true)) {
			// Stoprecord repeats one chunk per pass until the queue is empty; only then is o.b()
			// called and the state moved to waitresult.
			o.b();
			a(com.iflytek.msc.a.a.a_2.waitresult);
		}
	}
	
	void s() throws SpeechError, InterruptedException, UnsupportedEncodingException {
		v();

		t();
		
		// The 10 ms sleep is skipped once t() has moved the session out of waitresult.
		if(f == com.iflytek.msc.a.a.a_2.waitresult)
			Thread.sleep(10);		
		
		a(g_2, h);
	}
	
	void p() throws SpeechError, IOException {
		e.a("start connecting");
		
		// j.a(d_3) is called only when com.iflytek.b.c.a(e()) is false; the init step then moves
		// to start, so the next pass runs k().
		if (!com.iflytek.b.c.a(e()))
			j.a(d_3);

 		a.a(d_3, com.iflytek.speech.b.d().getInitParam());
		
		a(com.iflytek.msc.a.a.a_2.start);
	}	
	
}
