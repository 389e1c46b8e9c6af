/* The base of the gadget API: gadgets.config, gadgets.util and gadgets.Prefs. */
var gadgets = window.gadgets || {};

gadgets.config = (function() {
	var values = {};
	return {
		init: function(config) {
			for (var name in config) {
				values[name] = config[name];
			}
		},
		get: function(name) {
			return name ? values[name] || {} : values;
		}
	};
})();

gadgets.util = {
	getUrlParameters: function() {
		var result = {};
		var query = window.location.search.substring(1);
		if (query.length > 0) {
			var pairs = query.split("&");
			for (var i = 0; i < pairs.length; i++) {
				var eq = pairs[i].indexOf("=");
				var name = decodeURIComponent(eq < 0 ? pairs[i] : pairs[i].substring(0, eq));
				result[name] = eq < 0 ? "" : decodeURIComponent(pairs[i].substring(eq + 1).replace(/\+/g, " "));
			}
		}
		return result;
	}
};

gadgets.Prefs = function() {
	var params = gadgets.util.getUrlParameters();
	this.values = {};
	for (var name in gadgets.Prefs.defaults) {
		this.values[name] = gadgets.Prefs.defaults[name];
	}
	for (var param in params) {
		if (param.indexOf("up_") == 0) {
			this.values[param.substring(3)] = params[param];
		}
	}
};
gadgets.Prefs.messages = {};
gadgets.Prefs.defaults = {};
gadgets.Prefs.setMessages_ = function(messages) { gadgets.Prefs.messages = messages; };
gadgets.Prefs.setDefaultPrefs_ = function(defaults) { gadgets.Prefs.defaults = defaults; };
gadgets.Prefs.prototype.getMsg = function(key) { return gadgets.Prefs.messages[key] || ""; };
gadgets.Prefs.prototype.getString = function(key) { var v = this.values[key]; return v == null ? "" : String(v); };
gadgets.Prefs.prototype.getInt = function(key) { var v = parseInt(this.values[key], 10); return isNaN(v) ? 0 : v; };
gadgets.Prefs.prototype.getBool = function(key) { return String(this.values[key]).toLowerCase() == "true"; };
gadgets.Prefs.prototype.set = function(key, value) { this.values[key] = value; };

window.gadgets = gadgets;
