import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds binary requests for Packet. Each payload starts with the type as a short, followed by
 * fields from DataOutputStream. Replies arrive through onResult.
 */
public abstract class ServerRequest
{
  private static String host;
  private static String url;
  private static String fullUrl;
  
  Packet currentRequest;
  boolean pending;
  
  /**
   * Sets the shared static endpoint strings. Every instance writes the same values.
   */
  public ServerRequest()
  {
    url = Main.self.getAppProperty("server");
    host = url.substring(url.indexOf("//") + 2, url.indexOf('/', url.indexOf("//") + 2));
    fullUrl = new StringBuffer().append("http://").append(host).append("/payServer.do").toString();
  }
  
  public abstract void onResult(int paramInt1, int paramInt2, String paramString);
  
  public final void sendAccount(String paramString1, String paramString2)
  {
	Packet localNetwork = new Packet(this);
	localNetwork.owner = this;
	localNetwork.type = 3;
	ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
	DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
	try
	{
    // writeUTF writes a 2-byte length and then modified UTF-8. On an IOException the trace is
    // printed and whatever bytes were already written are sent.
    localDataOutputStream.writeShort(localNetwork.type);
    localDataOutputStream.writeUTF(paramString1);
    localDataOutputStream.writeUTF(paramString2);
	}
    catch (IOException localIOException)
    {
		localIOException.printStackTrace();
	}
	localNetwork.payload = localByteArrayOutputStream.toByteArray();
	localNetwork.send();
  }
  
  public final void sendPurchase(String paramString1, String paramString2, int paramInt)
  {
	// The purchase packet is kept in currentRequest. Account and order packets stay local.
	currentRequest = new Packet(this);
	currentRequest.owner = this;
	currentRequest.type = 13;
	ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
	DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    try
    {
	  localDataOutputStream.writeShort(currentRequest.type);
      localDataOutputStream.writeUTF(paramString1);
      localDataOutputStream.writeUTF(paramString2);
      // Written as a short, so only the low 16 bits are sent. Values outside -32768..32767 wrap.
      localDataOutputStream.writeShort(paramInt);
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
	currentRequest.payload = localByteArrayOutputStream.toByteArray();
    currentRequest.send();
  }
  
  public final void sendOrder(String paramString1, String paramString2, String paramString3, String paramString4)
  {
		Packet localNetwork = new Packet(this);
		localNetwork.owner = this;
		localNetwork.type = 4;
		ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
		try
		{
		localDataOutputStream.writeShort(localNetwork.type);
		localDataOutputStream.writeUTF(paramString1);
		localDataOutputStream.writeUTF(paramString2);
		// The last two order fields go through BoolParser.encode before writing.
		localDataOutputStream.writeUTF(BoolParser.encode(paramString3));
		localDataOutputStream.writeUTF(BoolParser.encode(paramString4));
		}
		catch (IOException localIOException)
		{
		localIOException.printStackTrace();
		}
		localNetwork.payload = localByteArrayOutputStream.toByteArray();
		localNetwork.send();
  }
  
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
