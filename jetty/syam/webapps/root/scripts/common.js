// Helpers shared by the pages.

// Sends the button's form with the button's text as its realAction.
function setAction(button) {
	button.form.realAction.value = button.value;
	button.form.submit();
}

// A text as a URL query value (UTF-8, %XX for each byte that needs it).
function hexcode(text) {
	return encodeURIComponent(text);
}
