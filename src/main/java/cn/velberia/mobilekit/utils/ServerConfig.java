package cn.velberia.mobilekit.utils;

public final class ServerConfig {  
	public static String host;
	final static String apiUrl;
	final static String backupApiUrl;
	
	// selects which server host is used
	public static final int environment = 1;
	public static final int port = 80;
	public static final int backupPort = 80;	
	static{		
		switch(environment){
		case 1: host = "203.0.113.10";break;
		case 2: host = "203.0.113.10";break;
		case 4: host = "203.0.113.20";break;
		case 8: host = "192.168.0.109";break;  
		default: host = "http://newapi.example/api/v2.aspx?city=beijing";break;
		}
		
		apiUrl = "http://"+host+":" + port + "/ck-appserver/";
		backupApiUrl = "http://"+host+":" + backupPort + "/ck-appserver/";
	}
}
