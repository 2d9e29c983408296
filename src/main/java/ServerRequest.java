/*
 * Client for a payment server that builds binary request packets and hands each one to a Packet
 * owned by this object, with results expected through onResult. Each packet's payload is a short
 * type code (3 account, 4 register, 13 purchase) followed by fields written with DataOutputStream,
 * writeUTF for strings. The constructor derives the server host and the full endpoint from the
 * "server" application property and stores them in static fields, so every instance shares them.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class ServerRequest
{
  private static String host;
  private static String url;
  private static String fullUrl;
  
  Packet currentRequest;
  boolean pending;
  
  public ServerRequest()
  {
    url = Main.self.getAppProperty("server");
    host = url.substring(url.indexOf("//") + 2, url.indexOf('/', url.indexOf("//") + 2));
    // Only the host is kept; the endpoint path is always /payServer.do over http.
    fullUrl = new StringBuffer().append("http://").append(host).append("/payServer.do").toString();
  }
  
  public abstract void onResult(int type, int result, String text);
  
  public final void sendAccount(String account, String password)
  {
	Packet packet = new Packet(this);
	packet.owner = this;
	packet.type = 3;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
	try
	{
    out.writeShort(packet.type);
    out.writeUTF(account);
    out.writeUTF(password);
	}
    catch (IOException e)
    {
		// On an IOException the trace is printed and the packet is still sent with whatever bytes
		// were written.
		e.printStackTrace();
	}
	packet.payload = bytes.toByteArray();
	packet.send();
  }
  
  public final void sendPurchase(String code, String title, int boughtCount)
  {
	// The purchase packet is kept in currentRequest. Account and register packets stay local.
	currentRequest = new Packet(this);
	currentRequest.owner = this;
	currentRequest.type = 13;
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);
    try
    {
	  out.writeShort(currentRequest.type);
      out.writeUTF(code);
      out.writeUTF(title);
      // The count is written as a short, so only its low 16 bits are sent.
      out.writeShort(boughtCount);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
	currentRequest.payload = bytes.toByteArray();
    currentRequest.send();
  }
  
  public final void sendRegister(String account, String password, String phone, String nick)
  {
		Packet packet = new Packet(this);
		packet.owner = this;
		packet.type = 4;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try
		{
		out.writeShort(packet.type);
		out.writeUTF(account);
		out.writeUTF(password);
		// The last two register fields go through TextUtil.encode before writing.
		out.writeUTF(TextUtil.encode(phone));
		out.writeUTF(TextUtil.encode(nick));
		}
		catch (IOException e)
		{
		e.printStackTrace();
		}
		packet.payload = bytes.toByteArray();
		packet.send();
  }
  
  /**
   * These static values are set by the most recently constructed instance and are null before any
   * instance exists.
   */
  static String getFullUrl()
  {
    return fullUrl;
  }
  
  static String getUrl()
  {
    return url;
  }
  
  static String getHost()
  {
    return host;
  }
}
