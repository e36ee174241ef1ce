package com.fenbelia.updiem;

public class ServerConfig {
	// Partner ID.
	public static String partnerId = "1";
	
	// Game ID.
	public static String gameId = "468";
		
	// Base URL.
	public static String baseUrl = "https://scores.example:8089/sc/";
		
	// URL for inserting user score.
	public static String scoreUrl = baseUrl + "score.jsp";
	
	public static String editNameUrl = baseUrl + "editName.jsp";
	
	// URL for getting list of scores.
	public static String pageUrl = baseUrl + "GetDC?game_id=" + gameId + "&page=";
	
	public static String markUrl = baseUrl + "getDiem?game_id=" + gameId + "&mark=";
}
