{"banner":3,"start":3,"pause":1,"passlevel":2,"exit":3,"other":1,
 "admob_banner":"admob-banner-1","admob_interstitial":"admob-interstitial-1",
 "facebook_banner":"facebook-banner-1","facebook_interstitial":"facebook-interstitial-1"}
