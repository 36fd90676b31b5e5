// The tabs of a page: the tab tabPrefix + n heads the content contentPrefix + n. The page sets
// initialTabId, tabPrefix, contentPrefix and tabCount; init() shows the initial tab.
function init() {
	for (var i = 0; i < tabCount; i++) {
		var tab = document.getElementById(tabPrefix + i);
		var content = document.getElementById(contentPrefix + i);
		if (tab != null)
			tab.className = (i == initialTabId) ? 'tabUp' : 'tabDown';
		if (content != null)
			content.style.display = (i == initialTabId) ? '' : 'none';
	}
}
